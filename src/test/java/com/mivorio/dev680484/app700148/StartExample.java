/*
 * Starts the app's launcher activity in Robolectric with native graphics and waits until every
 * grid cell shows a thumbnail. It then prints the toolbar title and the cell count, draws the
 * window into a bitmap and saves it as a PNG. TestSupport.reset runs first, so Glide and the app's
 * statics start fresh.
 */
package com.mivorio.dev680484.app700148;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: Android's part, as when the launcher icon is tapped. It starts the launcher activity,
 * prints its title and how many thumbnails its grid holds, and writes a PNG of the screen to
 * target/screens/. Left out of the plain test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Gallery112992 activity = TestSupport.launch();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // The condition is false while any attached cell's thumbnail has no drawable yet, and also
        // while the grid has no children, so an empty grid before layout never counts as loaded;
        // waitFor fails the run if this never holds.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return grid.getChildCount() > 0;
        });
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Thumbnails in the grid: " + grid.getChildCount());

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because its width and height size the bitmap,
        // and createBitmap throws on a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/Gallery112992.png");
        // mkdirs creates target/screens when it is missing; its result is ignored, so a folder
        // that already exists is fine.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
