/*
 * Carries a target view and the path that was requested for it. The view's tag names the path the
 * view currently wants.
 */
package com.mivorio.dev680484.app700148;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view, unless the view has been bound to another path meanwhile.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String path;

    public ImageLoadCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag stops any other pending load for the same path from setting the
            // view again.
            view.setTag(null);
        }
    }
}
