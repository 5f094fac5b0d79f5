/*
 * Holds a process-wide static list of ImageItem objects, which the private addItem helper appends
 * to.
 */
package com.norvonia.glitchapp;

import java.util.ArrayList;
import java.util.List;

public class ImageItems {

    /**
     * A list of image items.
     */
    public static final List<ImageItem> items = new ArrayList<ImageItem>();

    private static void addItem(ImageItem item) {
        items.add(item);
    }
}
