package com.norvonia.glitchapp.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtil {
    // Turns the bitmap clockwise by the given degrees, as an EXIF orientation asks
    public static Bitmap RotateBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
