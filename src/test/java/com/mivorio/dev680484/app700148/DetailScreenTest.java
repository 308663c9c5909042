/*
 * Drives the detail screen through Robolectric. It covers opening the screen from a grid click,
 * toggling captions across pages and a recreation, the action bar, theme and banner, and the
 * feature check. Pages are read straight from the pager adapter's fragments. After changing pages
 * a test idles the main looper so that the pager can finish building the new page.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static TextView pageView(Gallery112992_Content detail, int page, int id) {
        // Needs the page's fragment to be live with its view made.
        return (TextView) detail.pagerAdapter.fragmentRefs.get(page).get().getView().findViewById(id);
    }

    @Test
    public void thumbnailClickOpensTheDetailScreenOnThatPhoto() throws Exception {
        Gallery112992 index = TestSupport.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Cell 1 is the second photo, so the started intent should open the detail screen at
        // position 1.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery112992_Content.class.getName(), intent.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so the pager has
        // built its pages before the asserts.
        Gallery112992_Content detail = Robolectric.buildActivity(Gallery112992_Content.class, intent).setup().get();
        assertEquals(1, detail.pager.getCurrentItem());
        assertEquals("Green", pageView(detail, 1, R.id.title).getText().toString());
        assertEquals("A green placeholder photo.", pageView(detail, 1, R.id.caption).getText().toString());

        detail.pager.setCurrentItem(2);
        // Idling the main looper finishes the pager's page change before page 2 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue", pageView(detail, 2, R.id.title).getText().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery112992_Content> controller = TestSupport.detailAt(1);
        Gallery112992_Content detail = controller.get();
        // One click must hide captions on every page that exists. With ViewPager's default
        // offscreen limit of one, those are pages 0 to 2 around page 1.
        shadowOf(detail).clickMenuItem(R.id.captions);
        for (int page = 0; page <= 2; page++) {
            assertEquals(View.INVISIBLE, pageView(detail, page, R.id.caption).getVisibility());
        }
        // Only the current page animates.
        assertNotNull(pageView(detail, 1, R.id.caption).getAnimation());
        assertNull(pageView(detail, 0, R.id.caption).getAnimation());

        // Page 3 did not exist at the toggle, so it must be built with captions already hidden.
        detail.pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, pageView(detail, 3, R.id.caption).getVisibility());

        // recreate destroys and rebuilds the activity. Page 3 here is therefore a restored
        // fragment, and its hidden caption shows that the flag survived.
        detail = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, pageView(detail, 3, R.id.caption).getVisibility());
        // A second click must show captions again, on the restored current page and on its
        // neighbour.
        shadowOf(detail).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, pageView(detail, 3, R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, pageView(detail, 2, R.id.caption).getVisibility());
    }

    @Test
    public void detailScreenIsPinnedWithBannerAndAnUpArrowThatFinishesIt() {
        Gallery112992_Content detail = TestSupport.detailAt(0).get();
        ActionBar actionBar = detail.getSupportActionBar();
        assertEquals("Photo Gallery", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The manifest's unpinned theme lays the action bar over the content; the pinned one not.
        TypedValue overlay = new TypedValue();
        // Passing true follows references; data 0 means the overlay flag resolves to false.
        detail.getTheme().resolveAttribute(R.attr.windowActionBarOverlay, overlay, true);
        assertEquals(0, overlay.data);
        // One child means exactly one banner was added.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.contentAdLayout)).getChildCount());

        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void featureCheckerNeedsNothingForNoneElseTheSystemFeature() {
        Application app = RuntimeEnvironment.getApplication();
        MivorioActivity.FeatureChecker checker = new MivorioActivity.FeatureChecker();
        assertTrue(checker.isEnabled(app, "none"));
        // The shadow package manager lets the test turn the camera feature off and on, so both
        // answers of hasSystemFeature are checked.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertFalse(checker.isEnabled(app, PackageManager.FEATURE_CAMERA));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        assertTrue(checker.isEnabled(app, PackageManager.FEATURE_CAMERA));
    }
}
