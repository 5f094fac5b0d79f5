/*
 * Fills a grid of square thumbnails from the file array handed in and makes each one open the
 * editor. Cell height is fixed once per view holder from the RecyclerView's width and span count.
 * Each bind decodes a downsampled bitmap and sets a tap handler that stores the file's path
 * through SaveState before starting EditActivity.
 */
package com.norvonia.glitchapp.mainmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvonia.glitchapp.R;
import com.norvonia.glitchapp.editmenu.EditActivity;
import com.norvonia.glitchapp.util.SaveState;

import java.io.File;

/**
 * One square thumbnail per saved file. A tap makes that file the last uri and opens EditActivity.
 */
public class SavedRecycleAdapter extends RecyclerView.Adapter<SavedRecycleAdapter.ViewHolder> {

    private Activity activity;
    /**
     * May be null, in which case getItemCount reports zero and no binding happens.
     */
    private File[] files;

    public SavedRecycleAdapter(Activity activity, File[] files) {
        this.activity = activity;
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.saved_item, parent, false);
        // Square cells: each is as tall as one column of the grid is wide.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        // A layout manager other than a grid counts as one column, which makes each cell as tall
        // as the list is wide.
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // For example, a width of 1080 with 3 spans gives 360 px cells. If the parent has not been
        // measured yet, its width is 0 and so is the height.
        view.getLayoutParams().height = parent.getMeasuredWidth() / span;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final File file = files[position];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass fills only outWidth and outHeight and allocates no pixels. For a file
        // that is not an image they stay -1, the sample size becomes 1, and the second decode
        // returns null, which leaves the cell empty.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Decode at about 256 px on the longer side, enough for a thumbnail.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
        options.inJustDecodeBounds = false;
        holder.image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        // The listener is set again on each bind, replacing the one from the holder's previous
        // position, so a recycled cell opens its current file.
        holder.image.setOnClickListener(view -> {
            // The intent carries no extras, so the path reaches the next screen only through
            // SaveState. It must therefore be saved before the activity starts.
            new SaveState(activity).saveLastUri(file.getAbsolutePath());
            activity.startActivity(new Intent(activity, EditActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.savedImage);
        }
    }
}
