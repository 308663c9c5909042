/*
 * Playback states; the tests send a state's name() as a broadcast extra.
 */
package com.mivorio.dev680484.app700148;

public final class AudioStatus {

    private AudioStatus() {
    }

    public enum PlaybackState {
        Playing,
        Paused,
        Stopped
    }
}
