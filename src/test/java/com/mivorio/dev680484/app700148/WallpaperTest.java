/*
 * Checks the set-as-wallpaper flow from the grid's long-press dialog and from the detail screen's
 * menu and long press. With storage permission, the chosen photo is copied into Pictures/Boxing
 * Wallpapers, a media-scan broadcast names the copy, and a chooser wraps an ACTION_ATTACH_DATA
 * intent with a MediaStore uri. Other tests cover asking for permission first with request code 2,
 * starting ACTION_SET_WALLPAPER when only that resolves, and a direct WallpaperManager write below
 * Gingerbread that shows a single toast. setUp resets shared statics before each test.
 */
package com.mivorio.dev680484.app700148;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Only WRITE_EXTERNAL_STORAGE is granted, denied or requested in these tests; STORAGE[0] names
     * it for the rationale flag.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Long-presses the view and then picks an entry by position in the latest AlertDialog; every
     * test here picks item 0 to set the wallpaper.
     */
    private static void longPressAndPick(View view, int item) {
        view.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The photo is copied under the name, the media scanner is told of it, and its MediaStore uri
     * is offered to the apps that take ACTION_ATTACH_DATA.
     */
    private void assertOfferedToSetAs(Activity activity, String fileName, String photo) throws Exception {
        // Copy names count up within one test, wallpaper.png first and then wallpaper1.png, as the
        // second check in each test shows.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Boxing Wallpapers/" + fileName);
        // Matching bytes prove that the photo is copied unchanged rather than re-encoded.
        assertArrayEquals(TestSupport.assetBytes(photo), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so the scan must be the latest one sent before this
        // assert runs.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
        // getNextStartedActivity removes the intent it returns, so a second check in the same test
        // sees the next started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("content://media", attach.getData().toString().substring(0, 15));
    }

    @Test
    public void gridContextMenuSetsThePhotoAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery112992 index = TestSupport.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // Child 0 gives red.png and child 2 gives blue.png; the second pick is saved as
        // wallpaper1.png.
        longPressAndPick(grid.getChildAt(0), 0);
        assertOfferedToSetAs(index, "wallpaper.png", "red.png");
        longPressAndPick(grid.getChildAt(2), 0);
        assertOfferedToSetAs(index, "wallpaper1.png", "blue.png");
    }

    @Test
    public void detailMenusSetTheShownPhotoAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The detail screen opened at index 3 shows yellow.png, and both the menu item and a long
        // press on that page's photo act on it.
        Gallery112992_Content detail = TestSupport.detailAt(3).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertOfferedToSetAs(detail, "wallpaper.png", "yellow.png");
        // The photo view is reached through the pager adapter's fragmentRefs entry for page 3,
        // which must still hold its fragment at this point.
        longPressAndPick(detail.pagerAdapter.fragmentRefs.get(3).get().getView().findViewById(R.id.photo), 0);
        assertOfferedToSetAs(detail, "wallpaper1.png", "yellow.png");
    }

    @Test
    public void withoutPermissionTheRequestComesFirstAndOnlyAGrantGoesOn() throws Exception {
        // With a rationale due, the menu click shows an explanation dialog first and requests
        // nothing until its positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Gallery112992_Content detail = TestSupport.detailAt(1).get();
        shadowOf(detail).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(detail).getLastRequestedPermission());
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Taking the permission request's started activity out of the queue lets the null check
        // after the denial see only what the app itself starts.
        shadowOf(detail).getNextStartedActivity(); // the system's permission dialog
        // Calling the result callback by hand plays the user's answer: after a denial nothing is
        // started, and a grant under code 2 resumes the pending set.
        detail.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(detail).getNextStartedActivity());
        // The grant is also given in the shadow application, to match the PERMISSION_GRANTED
        // result that follows.
        shadowOf(app).grantPermissions(STORAGE);
        detail.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOfferedToSetAs(detail, "wallpaper.png", "green.png");

        // The grid asks at once when no rationale is due.
        shadowOf(app).denyPermissions(STORAGE);
        // With no rationale due, the grid's pick requests the permission at once, again with code
        // 2.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        Gallery112992 index = TestSupport.launch();
        // Child 1 is green.png, the same photo the detail screen showed at index 1.
        longPressAndPick(((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(1), 0);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(index).getNextStartedActivity();
        shadowOf(app).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOfferedToSetAs(index, "wallpaper1.png", "green.png");
    }

    @Test
    public void withNoSetAsAppThePickerOpensAndADirectWriteToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities makes startActivity throw for any intent that no activity resolves; only
        // ACTION_SET_WALLPAPER gets a resolving activity here, and the pick is expected to start
        // it.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "picker";
        picker.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery112992 index = TestSupport.launch();
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        longPressAndPick(grid.getChildAt(0), 0);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());

        // A change from elsewhere shows nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to any registered receiver before the toast count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        // Before Gingerbread the photo is written straight to WallpaperManager.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to FROYO only around the pick and put back in finally, so later steps
        // and tests see the real level even if the pick throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.FROYO);
        try {
            longPressAndPick(grid.getChildAt(0), 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The shadow WallpaperManager keeps the bitmap set for the system flag, so a non-null
        // bitmap shows the direct write took place.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts follow the one direct write, yet exactly one toast is expected,
        // and it carries the success text.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
