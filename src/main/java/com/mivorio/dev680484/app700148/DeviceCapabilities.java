/*
 * A single API-level check: true only on devices below API 5, for example on API 4.
 */
package com.mivorio.dev680484.app700148;

import android.os.Build;

public final class DeviceCapabilities {

    private DeviceCapabilities() {
    }

    /**
     * WallpaperManager, which sets the wallpaper, exists from API 5 (Eclair).
     */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
