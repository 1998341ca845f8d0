/*
 * Pairs a view with the file it was asked to show and applies a loaded drawable only if the view
 * still waits for that file.
 */
package com.mivorio.dev674155.app799718;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers a loaded image to a view that may have been recycled for another file meanwhile: the
 * view's tag names the file it waits for.
 */
public final class ImageLoadRequest {

    private final ImageView view;
    private final String fileName;

    public ImageLoadRequest(final ImageView view, final String fileName) {
        this.view = view;
        this.fileName = fileName;
    }

    /**
     * On a match it shows the image and clears the tag, so a repeat delivery for the same file
     * finds no tag and is ignored; fileName must not be null, as equals is called on it.
     */
    void onLoaded(final BitmapDrawable drawable) {
        if (fileName.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
