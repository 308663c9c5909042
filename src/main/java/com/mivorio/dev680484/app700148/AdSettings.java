/*
 * Names the ad placements; AdLoader passes a placement's enum name to the network.
 */
package com.mivorio.dev680484.app700148;

public final class AdSettings {

    private AdSettings() {
    }

    /**
     * Where on a screen an ad goes.
     */
    public enum Placement {
        CONTENT
    }
}
