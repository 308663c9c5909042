/*
 * Plain int constants for an interstitial's state, as getState returns them. AdLoader's
 * interstitial only ever reports LOADED or NOT_LOADED.
 */
package com.mivorio.dev680484.app700148;

/**
 * States of an interstitial ad.
 */
public final class AdState {
    public static final int DISABLED = 0;
    public static final int NOT_LOADED = 1;
    public static final int LOADED = 2;
    public static final int SHOWING = 3;
    public static final int FAILED = 4;

    private AdState() {
    }
}
