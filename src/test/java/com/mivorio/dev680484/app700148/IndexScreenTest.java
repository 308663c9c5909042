/*
 * Tests the launcher grid and ImageCache under Robolectric with native graphics, so images are
 * really decoded and their pixels can be read. It covers the action bar, the banner and the
 * thumbnails, the column count on a 1000dp-wide display, and loading within TextureLimits while a
 * recycled view is skipped.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void launcherShowsTitleBannerAndEveryThumbnail() throws Exception {
        Gallery112992 index = TestSupport.launch();
        ActionBar actionBar = index.getSupportActionBar();
        assertEquals("Photo Gallery", actionBar.getTitle());
        // The launcher must show no Up arrow and must start at index 0.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(0, index.startIndex);
        LinearLayout ads = (LinearLayout) index.findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        // Under test, the banner is a TextView that reads Ad.
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());

        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // RecyclerView lays out only visible cells, so this count holds only while every photo
        // fits on screen at once.
        assertEquals(index.getResources().getStringArray(R.array.Gallery112992_photo_index_files).length,
                grid.getChildCount());
        final ImageView green = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // A load finishes later on the main thread, so the test waits until the drawable appears.
        TestSupport.waitFor(() -> green.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) green.getDrawable()).getBitmap();
        // Glide's own default is RGB_565, which would change the colour.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // The top-left pixel must keep the photo's exact colour.
        assertEquals(0xFF43A047, bitmap.getPixel(0, 0));
    }

    @Test
    @Config(qualifiers = "w1000dp-h1920dp-mdpi")
    public void columnCountRoundsUpToFillTheDisplay() throws Exception {
        // At mdpi one dp is one pixel, so the numbers below are pixels.
        Gallery112992 index = TestSupport.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // A third of the shorter side is 333: 1000 / 333 is just over 3, so 4 columns of 250.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(250, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    @Test
    public void imageCacheLoadsWithinTextureLimitsAndSkipsRecycledViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Limits below the photo's size force a scale-down. They are set before the request
        // because ImageCache reads them when a load starts.
        TextureLimits.maxBitmapWidth = 16;
        TextureLimits.maxBitmapHeight = 16;
        String path = "Gallery112992/gallery_0/red.png";
        final ImageView view = new ImageView(app);
        view.setTag(path);
        ImageView recycled = new ImageView(app);
        recycled.setTag("Gallery112992/gallery_0/blue.png");
        ImageCache cache = ImageCache.getInstance(app);

        assertNull(cache.getDrawable(path, new ImageLoadCallback(view, path)));
        // Still a miss, since the first load has not finished. The recycled view's tag names
        // another path, so its callback must ignore the result.
        assertNull(cache.getDrawable(path, new ImageLoadCallback(recycled, path)));
        TestSupport.waitFor(() -> view.getDrawable() != null);
        // The callback cleared the tag after setting the image.
        assertNull(view.getTag());
        assertNull(recycled.getDrawable());
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The photo is 64x48.
        assertTrue(bitmap.getWidth() <= 16 && bitmap.getHeight() <= 16);
        // A hit returns without touching the callback, so null is accepted here.
        assertNotNull(cache.getDrawable(path, null));
    }
}
