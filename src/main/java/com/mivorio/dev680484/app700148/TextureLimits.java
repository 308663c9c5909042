/*
 * Mutable, process-wide bounds that ImageCache reads each time it starts a load, so a change
 * affects only loads started afterwards.
 */
package com.mivorio.dev680484.app700148;

/**
 * The largest bitmap that the GPU can draw. MaxTextureSizeLinearLayout records the real size on
 * its first hardware-accelerated draw. Until then both hold a size that every device can draw.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;

    private TextureLimits() {
    }
}
