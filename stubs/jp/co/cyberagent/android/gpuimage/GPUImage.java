// Plain stand-in for the GPU image renderer (no GL ES under Robolectric), written from its
// callers. It keeps the image and the filter and runs no shader: the filtered bitmap is a copy of
// the image, with the bitmap of each normal blend filter (alone or in a group) laid over it.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImage {
    public enum ScaleType { CENTER_INSIDE }

    private GPUImageFilter filter = new GPUImageFilter();
    private Bitmap image;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        blend(new Canvas(result), filter, new Rect(0, 0, result.getWidth(), result.getHeight()));
        return result;
    }

    private static void blend(Canvas canvas, GPUImageFilter filter, Rect bounds) {
        if (filter instanceof GPUImageNormalBlendFilter) {
            Bitmap over = ((GPUImageNormalBlendFilter) filter).getBitmap();
            if (over != null && !over.isRecycled()) {
                canvas.drawBitmap(over, null, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
        } else if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter f : ((GPUImageFilterGroup) filter).getFilters()) {
                blend(canvas, f, bounds);
            }
        }
    }
}
