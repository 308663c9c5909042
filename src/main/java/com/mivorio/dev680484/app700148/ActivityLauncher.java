/*
 * Launches screens behind the app's single interstitial. The startActivity call is wrapped in a
 * Runnable and handed to the interstitial's show, so the interstitial decides when the launch
 * happens.
 */
package com.mivorio.dev680484.app700148;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Shows the interstitial, if one is ready, and starts the intent once it is dismissed, or at
     * once when none is shown.
     */
    public static void start(final Activity activity, final Intent intent) {
        AdLoader.getInterstitial().show(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
