/*
 * Keeps one interstitial for the whole process and puts banners into screen layouts. Screens call
 * loadInterstitial early so that an ad can be ready before they navigate. ActivityLauncher fetches
 * the same object through getInterstitial to show it. The nested class answers every readiness
 * question from whether the network's ad has loaded.
 */
package com.mivorio.dev680484.app700148;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Puts the ad network's banners into the screens and holds the app's one interstitial.
 */
public final class AdLoader {
    private static final NetworkInterstitial interstitial = new NetworkInterstitial();

    private AdLoader() {
    }

    static InterstitialHelperBase getInterstitial() {
        return interstitial;
    }

    /**
     * Adds the banner for the placement to the layout once, however often a screen asks.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        // A null layout is skipped. The child count is the only record of an earlier banner, so
        // any view already in the layout also blocks a new one.
        if (layout != null && layout.getChildCount() == 0) {
            layout.addView(AdNetwork.createBanner(activity, placement.name()));
        }
    }

    public static void loadInterstitial() {
        interstitial.load();
    }

    /**
     * The interstitial of the ad network.
     */
    private static final class NetworkInterstitial extends InterstitialHelperBase {
        private final AdNetwork.Interstitial ad = new AdNetwork.Interstitial();

        @Override
        protected boolean canShow(Activity activity) {
            return isReady();
        }

        @Override
        protected boolean isLoaded() {
            return ad.isLoaded();
        }

        @Override
        protected int getState() {
            return isLoaded() ? AdState.LOADED : AdState.NOT_LOADED;
        }

        @Override
        protected boolean isReady() {
            return isLoaded();
        }

        @Override
        protected boolean isAvailable() {
            return true;
        }

        @Override
        protected void load() {
            // No new request goes out while a loaded ad is waiting to be shown.
            if (!isLoaded()) {
                ad.load(getPlacement());
            }
        }
    }
}
