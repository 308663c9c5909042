package com.mivorio.dev680484.app700148;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the action to run once the interstitial is dismissed, fails or cannot be shown, and asks
 * AdLoader to load again afterwards.
 */
public abstract class InterstitialHelperBase {

    static AudioServiceReceiver audioReceiver;
    static boolean audioPending = false;
    static AudioItem currentAudio = null;
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager = null;
    static Context appContext = null;

    boolean finishOnDismiss = true;
    private Runnable pendingAction;

    /**
     * Runs the stored action at most once. Clearing it keeps a later dismissal from repeating it.
     */
    private void runPendingAction()
    {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public String getPlacement() {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean canShow(Activity activity);

    // Stores the action to run and runs it right away when no ad will be shown.
    public final boolean show(Runnable onDismissed) {
        // Replaces any earlier pending action that has not run yet.
        pendingAction = onDismissed;

        if (getState() == AdState.DISABLED) {
            runPendingAction();
            AdLoader.loadInterstitial();
        }

        // Check availability and service requirements.
        boolean canShow = isAvailable();

        // Check loaded state.
        if (!canShow || getState() == AdState.NOT_LOADED) {
            runPendingAction();
            AdLoader.loadInterstitial();
        }
        // Returns the availability check only. Even when this is true, a NOT_LOADED state has
        // already run the action.
        return canShow;
    }


    protected abstract boolean isLoaded();

    protected abstract int getState();

    protected abstract boolean isReady();

    protected abstract boolean isAvailable();

    protected abstract void load();

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("".equals(intent.getAction())) {
                    String playbackString = intent.getStringExtra("");

                    // Record what was playing when playback got paused.
                    switch (AudioStatus.PlaybackState.valueOf(playbackString)) {
                        case Paused:
                            // Records the item only once per pending request, then clears the
                            // flag. Other playback states are ignored.
                            if (audioPending) {
                                currentAudio = intent.getParcelableExtra("");
                                audioPending = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    protected final void onDismissed() {
        // Process any pending action.
        if (getState() == AdState.SHOWING || getState() == AdState.FAILED) {
            runPendingAction();
        }

        // Manage loading (either after a finish or a dismissal)
        AdLoader.loadInterstitial();
    }

    /**
     * Only the FAILED state releases the action here. In any other state it is kept for
     * onDismissed.
     */
    protected final void onFailed() {
        // Process any pending action.
        if (getState() == AdState.FAILED) {
            runPendingAction();
        }

        // Manage loading (either after a finish or a dismissal)
        AdLoader.loadInterstitial();
    }
}
