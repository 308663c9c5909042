/*
 * Builds one page from its arguments Bundle. The framework saves that Bundle with the fragment, so
 * the path, texts and caption flag survive a recreation. The image comes from ImageCache: at once
 * on a hit, otherwise through an ImageLoadCallback matched by the view's tag. The caption flag
 * lives only in the arguments: setCaptionsVisible writes it and showCaptions reads it. captionView
 * is non-null exactly while the view exists.
 */
package com.mivorio.dev680484.app700148;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: a photo with its title and caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the stored flag without a fade, so a page made while captions are off opens with
        // them already hidden.
        showCaptions(false);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        if (imageCache == null) {
            // A page restored by the pager after a recreation has no cache handed in.
            imageCache = ImageCache.getInstance(getActivity());
        }
        // The tag is set before the request, so the callback can match this path when the load
        // ends.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag on a hit does what ImageLoadCallback does after a load, so any
            // request still pending for this view is ignored.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * The flag is kept in the arguments, so a page that the pager restores keeps it. It is shown
     * now if the page has its view, else when the view is made.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // getArguments returns the fragment's own Bundle, so this write changes what onCreateView
        // and a restored page will read.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionView != null) {
            showCaptions(animate);
        }
    }

    private void showCaptions(boolean animate) {
        boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        // INVISIBLE rather than GONE keeps the caption's space, so the page does not shift. On a
        // fade-out the view is already invisible, but a parent still draws a child while it has an
        // animation, so the fade can be seen.
        captionView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes setCaptionsVisible skip a destroyed view; the flag then
        // waits in the arguments.
        captionView = null;
    }
}
