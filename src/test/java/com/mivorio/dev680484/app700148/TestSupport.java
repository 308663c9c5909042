/*
 * Gives the tests their shared steps. reset clears static state that outlives a test in one
 * sandbox, and launch and detailAt start the grid and detail activities. assetBytes reads a
 * bundled photo so a copy can be compared with it, and waitFor pumps the main looper until Glide's
 * work is seen. Tests call reset before launching, so each one starts from the same cache and
 * limits.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the launcher start as Android does it, waiting for Glide, and a fresh
 * start for the app's statics, which live on across the tests of one sandbox.
 */
final class TestSupport {

    private TestSupport() {
    }

    static void reset() {
        // Glide's private static tearDown drops its singleton, so the next use builds a fresh one
        // that is not bound to an earlier test's application.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ImageCache.instance = null;
        // The texture limits go back to 2048 by 2048 in case an earlier test in the sandbox
        // changed them.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    /**
     * Starts the activity that the manifest declares for the launcher.
     */
    static Gallery112992 launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher entry; if none is declared, it
        // returns null and the next line throws a null pointer.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // setup drives create, start, resume and visible, so the layout and grid exist on return;
        // asSubclass throws ClassCastException if the launcher is not a Gallery112992.
        return (Gallery112992) Robolectric.buildActivity(launcher.asSubclass(Gallery112992.class), launch)
                .setup().get();
    }

    /**
     * Starts the detail screen on the photo at the index, as a thumbnail click does.
     */
    static ActivityController<Gallery112992_Content> detailAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery112992_Content.class);
        intent.putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery112992_Content.class, intent).setup();
    }

    static byte[] assetBytes(String photo) throws IOException {
        // Every test photo is read from the Gallery112992/gallery_0 asset folder; readAllBytes
        // needs Java 9 or later.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery112992/gallery_0/" + photo)) {
            return in.readAllBytes();
        }
    }

    /**
     * Runs the main looper, with short sleeps for Glide's threads, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // It gives up after at most 500 rounds of idling plus a 10 ms sleep, about five seconds;
        // the final assert then fails the test with no message.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
