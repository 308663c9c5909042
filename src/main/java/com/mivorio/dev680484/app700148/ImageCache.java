/*
 * Hands out decoded asset images by path through one process-wide instance. A hit in the
 * size-bounded LRU map returns at once, and the callback is then never used. On a miss the Glide
 * result is stored in the map and passed to the callback. Callers tag the target view with the
 * path first, so ImageLoadCallback can drop results for views that have been rebound.
 */
package com.mivorio.dev680484.app700148;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The app's one cache of decoded assets. A cached drawable is handed back at once. Otherwise Glide
 * loads the asset in the background, no larger than TextureLimits, and the callback receives it on
 * the main thread.
 */
public final class ImageCache {
    /**
     * Package-visible, so code in the package can read or replace the single instance.
     */
    static ImageCache instance = null;

    private final Context context;
    // Holds an eighth of the heap, counted in bitmap bytes.
    private final LruCache<String, BitmapDrawable> drawables =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Weighing by byte count makes the limit a memory budget. A 64x48 ARGB_8888
                    // bitmap counts 64 × 48 × 4 = 12288 bytes, and a 256 MiB heap gives a budget
                    // of 33554432.
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageCache(Context context) {
        // Keeping the application context means the cache does not hold on to whichever screen
        // asked first.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting its load. Must be called on
     * the main thread.
     */
    public BitmapDrawable getDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // Two misses for the same path before the first load ends each start a load. Both results
        // are stored under the path, and the later one replaces the earlier.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .into(new SimpleTarget<Bitmap>(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
        return null;
    }
}
