/*
 * API-level gates for the wallpaper actions, plus the call that opens the system picker.
 */
package com.mivorio.dev680484.app700148;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /**
     * Apps that take an image through ACTION_ATTACH_DATA and a MediaStore uri ("Set as") are found
     * from API 9 (Gingerbread).
     */
    public static boolean supportsAttachData() {
        // Example: API 8 gives false, API 9 gives true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The system wallpaper picker answers ACTION_SET_WALLPAPER from API 7, when live wallpapers
     * came.
     */
    public static boolean canOpenWallpaperSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    public static void openWallpaperSettings(Activity activity) {
        // Expects canOpenWallpaperSettings to hold. startActivity throws ActivityNotFoundException
        // when no activity answers the intent.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
