package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's WallpaperManager shadow names; absent from SDK 35's
 * android-all, so without it WallpaperManager can't load in the tests.
 */
public final class WallpaperDescription {
}
