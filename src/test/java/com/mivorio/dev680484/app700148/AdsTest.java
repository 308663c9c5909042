/*
 * Uses a stub whose state the test sets to check when InterstitialHelperBase runs the action
 * handed to show. It also checks how the base class's audio receiver treats playback broadcasts.
 * The receiver test sets the base class's static audio fields directly.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * An interstitial whose state the test sets.
     */
    private static final class Interstitial extends InterstitialHelperBase {
        int state = AdState.NOT_LOADED;

        @Override
        protected boolean canShow(Activity activity) {
            return true;
        }

        @Override
        protected boolean isLoaded() {
            // Every state but NOT_LOADED counts as loaded, so SHOWING and FAILED make the stub
            // ready and show keeps the action for later.
            return state != AdState.NOT_LOADED;
        }

        @Override
        protected int getState() {
            return state;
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
        }
    }

    @Test
    public void pendingActionRunsOnceWhenNoAdOrAfterTheAdEnds() {
        int[] runs = {0};
        Runnable action = () -> runs[0]++;
        Interstitial ad = new Interstitial();
        // NOT_LOADED means not ready, so show must run the action at once.
        ad.show(action);
        assertEquals(1, runs[0]);

        ad.state = AdState.SHOWING;
        ad.show(action);
        // A failure report while the state still reads SHOWING must not run the held action.
        ad.onFailed();
        assertEquals(1, runs[0]);
        ad.onDismissed();
        // The second dismissal finds nothing held, so the count rises only once.
        ad.onDismissed();
        assertEquals(2, runs[0]);

        ad.show(action);
        // The action is held again. Once the state reads FAILED, onFailed must release it.
        ad.state = AdState.FAILED;
        ad.onFailed();
        assertEquals(3, runs[0]);
    }

    @Test
    public void audioReceiverClearsThePendingRequestOnPausedOnly() {
        // The action and both extras have the hidden (empty) names, so the state fills the one extra.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudio = earlier;
        InterstitialHelperBase.audioPending = true;

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", AudioStatus.PlaybackState.Playing.name()));
        // Playing must leave both the pending flag and the current item untouched.
        assertTrue(InterstitialHelperBase.audioPending);
        assertSame(earlier, InterstitialHelperBase.currentAudio);

        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", AudioStatus.PlaybackState.Paused.name()));
        // Paused must clear the flag and drop the current item.
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.currentAudio);

        InterstitialHelperBase.currentAudio = earlier;
        // With the flag already cleared, a further Paused must leave the item alone, so the
        // clearing depends on a pending request.
        receiver.onReceive(RuntimeEnvironment.getApplication(),
                new Intent("").putExtra("", AudioStatus.PlaybackState.Paused.name()));
        assertSame(earlier, InterstitialHelperBase.currentAudio);
    }
}
