/*
 * Shows a swipeable gallery of photos that ship as app assets and are listed in a string-array
 * resource, and lets the user toggle captions, share the current photo or set it as wallpaper. A
 * ViewPager is fed by the inner PhotoPagerAdapter, which builds one PhotoViewerFragment per array
 * entry and keeps weak references to live fragments so that the shared captionsShown flag can be
 * pushed to them. Wallpaper requests go through requestStoragePermission, which either calls
 * setAsWallpaper at once or waits for onRequestPermissionsResult with request code 2.
 * setAsWallpaper then either saves a copy to public storage and offers an ATTACH_DATA chooser, or
 * streams the asset to WallpaperManager. Sharing copies the asset into private files and exposes
 * it through a FileProvider URI.
 */
package com.mivorio.dev680484.app700148;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is also its pager's page-change listener, so scrolling and page selection push the
 * current caption state to the fragments on screen.
 */
public class Gallery112992_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares one checker; isFeatureEnabled queries it with the key
     * "none".
     */
    private static MivorioActivity.FeatureChecker featureChecker = new MivorioActivity.FeatureChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * While true, onCreate opens the pager at the "index_position" intent extra instead of page 0.
     */
    private boolean useIntentIndex = true;
    /**
     * Computed once when the activity is constructed; it gates the context menu entry, the options
     * menu item and both wallpaper paths.
     */
    private boolean wallpaperAvailable = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareAvailable = true;
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering fails or the receiver leaks.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a WallpaperManager.setStream call, and cleared on IOException or
     * when the wallpaper-changed broadcast arrives, so the success toast shows at most once per
     * attempt.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsAvailable and is replaced in onCreate and onRestoreInstanceState by the
     * saved "CaptionState" value.
     */
    private boolean captionsShown = captionsAvailable;
    /**
     * Obtained in onCreate before the adapter exists, and handed to every fragment that getItem
     * creates.
     */
    private ImageCache imageCache = null;

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Keep the captions of the visible pages in sync.
        updatePhotoFragment(position, captionsShown, false);
        // While dragging, pages position and position + 1 can both be visible; on the last page
        // position + 1 equals getCount, and updatePhotoFragment's range check ignores it.
        updatePhotoFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Don't care.
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenTitle() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery112992_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        return featureChecker.isEnabled(this, "none");
    }

    @Override
    protected final void initLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // Only the two unpinned detail styles are swapped for their pinned counterparts; any other
        // theme passes through unchanged.
        int ret = super.getThemeResId();
        if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (ret == R.style.DetailOverrides_UnpinnedNoImage) {
            ret = R.style.DetailOverrides_PinnedNoImage;
        }
        return ret;
    }

    @Override
    public final void setupAds() {
        super.setupAds();
        // In content
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share,
        // while group 2 is consumed with no action.
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperAvailable) {
                        // The wallpaper path writes to external storage, so it starts with the
                        // permission check rather than calling setAsWallpaper directly.
                        requestStoragePermission();
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareAvailable) {
                        // The chooser is null when the photo path is empty or the asset copy
                        // fails, in which case nothing starts.
                        Intent chooser = createShareChooser(index);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        // Setup saved state.
        captionsShown = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState",
                true) : captionsAvailable;

        // The cache has to exist before the adapter is created, because getItem passes it into
        // every new fragment.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // ACTION_WALLPAPER_CHANGED arrives whatever changed the wallpaper; the receiver reacts
        // only while wallpaperPending is set.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp into pixels for the gap between pages; on a screen with density 2.0 that
        // gives 32 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Allow the user to choose a certain photo from an intent value.
        if (useIntentIndex) {
            final Bundle bundle = getIntent().getExtras();
            int index = -1;
            if (bundle != null) {
                index = bundle.getInt("index_position", -1);
            }
            // The index stays -1 when there are no extras or no such key, which leaves the pager
            // on page 0; passing false jumps without a smooth scroll.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // In content
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are told apart by group id (1 for wallpaper, 3 for share) because every item id is
        // 0; onContextItemSelected switches on these groups.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAvailable) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareAvailable) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                // Items for features that are turned off are removed from the inflated menu, so
                // they never reach onOptionsItemSelected.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAvailable) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAvailable) {
            // The share item is added in code with the R.id.share id, which is what
            // onOptionsItemSelected matches it by.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This must balance the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case R.id.captions:
                // Toggle showing captions
                captionsShown ^= true;
                int index = pager.getCurrentItem();
                // Only the page on screen animates its caption change; the loop below updates the
                // others without animation.
                updatePhotoFragment(index, captionsShown, true);

                // Each weak reference may be missing, cleared by destroyItem or collected, which
                // leaves a null fragment; such pages pick up captionsShown when getItem creates
                // them again.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment registered = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        registered = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) registered;
                    if (i != index && fragment != null) {
                        fragment.setCaptionsVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestStoragePermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPageSelected(int position) {
        pager.pageState = null;
        updatePhotoFragment(position, captionsShown, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 is the value requestStoragePermission stores in permissionRequestCode; a
        // cancelled request arrives with empty grantResults and does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the page shown when the result arrives, which can differ from the page
                    // shown when permission was requested.
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore saved state.
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, so both restore paths agree.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save state.
        if (outState != null) {
            // "CaptionState" must stay identical to the key read in onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Uri saveImage(int index, boolean setAsWallpaper) {
        String asset = getPhotoPath(index);
        if (asset != "") {
            final Uri assetUri = Uri.parse(asset);
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                // The extension keeps its dot and comes from the last "." of the final path
                // segment, so "a.b.jpg" yields ".jpg".
                String extension = name.substring(name.lastIndexOf("."));
                if (setAsWallpaper) {
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                    else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else {
                    if (name != null && !"".equals(name)) {
                    }
                    else {
                        name = "image";
                        extension = ".jpg";
                    }
                }
                File file;
                // From API 8 the framework gives the public pictures directory; older builds
                // compose the same location by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Boxing Wallpapers");
                }
                else {
                    file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Boxing Wallpapers");
                }
                if (!file.exists()) {
                    // mkdirs also creates any missing parent directories.
                    file.mkdirs();
                }
                String path = file.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileName(path, name, extension);
                }
                Uri imageUri = null;
                if (path != null) {
                    imageUri = Uri.parse(path);
                }
                File imageFile = null;
                if (imageUri != null) {
                    imageFile = new File(imageUri.getPath());
                }
                if (imageFile != null) {
                    try {
                        final AssetManager assets = getResources().getAssets();
                        // openFd gives a descriptor on the packaged asset, and copyAsset streams
                        // its bytes into the target file.
                        AssetFileDescriptor descriptor = assets.openFd(asset);
                        copyAsset(descriptor, imageFile);
                        // Ask the media scanner to index the new file
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        sendBroadcast(mediaScannerIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no broken file is offered as the wallpaper.
                        imageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The Uri is returned whether or not the copy succeeded; when it failed, the file
                // at that path has already been deleted.
                return imageUri;
            }
        }
        return null;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path and returns
     * its content URI, for example EXTERNAL_CONTENT_URI plus "/42" for _ID 42. If there is no row
     * but the file exists, it inserts a row and returns the insert result; otherwise it returns
     * null. The cursor is closed on each branch.
     */
    private static Uri getMediaUri(final Context context, final File imageFile) {
        final String imagePath = imageFile.getAbsolutePath();
        final String IMAGE_COLUMN_NAME = MediaStore.Images.ImageColumns._ID;
        final Uri imageContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = {IMAGE_COLUMN_NAME};
        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(imageContentUri,
                projection,
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{imagePath},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            // Handle content:// type URIs
            final int idIndex = cursor.getColumnIndex(IMAGE_COLUMN_NAME);
            final int id = cursor.getInt(idIndex);
            cursor.close();
            return Uri.withAppendedPath(imageContentUri, String.valueOf(id));
        }
        else if (imageFile.exists()) {
            if (cursor != null) {
                cursor.close();
            }
            // Handle file:// type URIs
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    private static String uniqueFileName(String dirPath, String fileName, String fileExt) {
        String name = fileName + fileExt;
        File f = new File(dirPath, name);
        for (int i = 1; f.exists(); i++) {
            name = fileName + i + fileExt;
            f = new File(dirPath, name);
        }
        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Out-of-range indexes are ignored. instantiateItem returns the adapter's fragment for that
     * position, creating it through getItem if needed, and the adapter override records it in
     * fragmentRefs.
     */
    private void updatePhotoFragment(int index, boolean captionsVisible, boolean animateCaptions) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animateCaptions);
            }
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, and closes both streams in finally. Any
     * IOException from copying or closing is printed and rethrown, so saveImage's catch deletes
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor fd, File outFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void showDialog(String message, final DialogInterface.OnClickListener handler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // One handler serves both buttons; it tells them apart by the which argument, as the
        // listener in requestStoragePermission does with BUTTON_POSITIVE.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, handler).setNegativeButton(android.R.string.cancel, handler);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Copies the asset into the app's private files directory under the current time in
     * milliseconds plus the asset's extension, so each share writes a new file. It then wraps the
     * file in a FileProvider content URI with read permission granted. Any exception during the
     * copy yields null.
     */
    private Intent createShareIntent(int position) {
        if (!shareAvailable) {
            return null;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        String asset = getPhotoPath(position);

        if (asset != "") {
            String extension = asset.substring(asset.lastIndexOf("."));
            String cachedFile = System.currentTimeMillis() + extension;
            File privateFile = new File(getFilesDir(), cachedFile);
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getAssets().open(asset);
                byte[] buffer = new byte[1024];
                int size = 0;
                fos = new FileOutputStream(privateFile);
                // Reads up to 1024 bytes at a time; the loop ends when read returns 0 or -1.
                while ((size = is.read(buffer, 0, 1024)) > 0) {
                    fos.write(buffer, 0, size);
                }
                fos.close();
                is.close();
                // The authority is the package name plus ".provider", and FileProvider needs a
                // provider declared with exactly that authority whose paths cover getFilesDir.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", privateFile);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                share.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception e) {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
                return null;
            }

            return share;
        }

        return null;
    }

    /**
     * A null from createShareIntent passes through, so both callers skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareAvailable) {
            final Intent share = createShareIntent(position);
            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Builds the asset path "Gallery112992/gallery_0/" plus the array entry; for example, position
     * 0 with the entry "p1.jpg" gives "Gallery112992/gallery_0/p1.jpg". Positions outside the
     * array give "".
     */
    private String getPhotoPath(int position) {
        final Resources res = getResources();
        final String[] files = res.getStringArray(R.array.Gallery112992_photo_files);
        if (position >= 0 && position < files.length) {
            if (files[position] != "") {
                StringBuilder b = new StringBuilder();
                b.append("Gallery112992/");
                b.append("gallery_0/");
                b.append(files[position]);
                return b.toString();
            }
        }
        return "";
    }

    /**
     * On API 9 and later, or when WallpaperHelper reports ATTACH_DATA support, the work goes to
     * setAsImage; otherwise the asset is streamed directly to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperAvailable) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData())) {
                setAsImage(position);
            }
            else {
                String asset = getPhotoPath(position);
                if (asset != "") {
                    InputStream assetStream = null;
                    try {
                        // Set before setStream so the flag is already true when the
                        // wallpaper-changed broadcast reaches WallpaperSetReceiver.
                        wallpaperPending = true;
                        assetStream = getResources().getAssets().open(asset);
                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                        wm.setStream(assetStream);
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                        if (assetStream != null) {
                            try {
                                assetStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves a copy of the photo, finds or creates its MediaStore URI, and opens a chooser for
     * ACTION_ATTACH_DATA so another app can use the image; the MIME type is given both as the
     * intent type and as a "mimeType" extra.
     */
    private void setAsImage(int index) {
        if (wallpaperAvailable) {
            String asset = getPhotoPath(index);
            if (asset != "") {
                // wallpaperAvailable is true inside this branch, so saveImage names the copy
                // "wallpaper" plus the asset's extension.
                final Uri uri = saveImage(index, wallpaperAvailable);
                final Uri mediaUri = getMediaUri(this, new File(uri.getPath()));
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        if (WallpaperHelper.canOpenWallpaperSettings()) {
                            WallpaperHelper.openWallpaperSettings(this);
                        }
                        else {
                            try {
                                if (asset != "") {
                                    InputStream assetStream = null;
                                    try {
                                        wallpaperPending = true;
                                        assetStream = getResources().getAssets().open(asset);
                                        final WallpaperManager wm = WallpaperManager.getInstance(this);
                                        wm.setStream(assetStream);
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } finally {
                                        if (assetStream != null) {
                                            try {
                                                assetStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    }
                }
            }
        }
    }

    private void requestStoragePermission() {
        // Code 2 must match the case in onRequestPermissionsResult that continues to
        // setAsWallpaper.
        permissionRequestCode = 2;
        final boolean granted =
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            // When a rationale is due, the explanation dialog is shown first and permission is
            // requested only if the user presses OK; Cancel ends the flow.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112992_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                final String message = getString(R.string.file_save_permission_request);
                showDialog(message, listener);
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        }
        else {
            // When permission is already granted, it proceeds at once without a callback.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps their saved state.
     * fragmentRefs maps each position to a weak reference to its current fragment, so the activity
     * can reach live pages without keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        //we use this hashmap to keep track of all existing PhotoViewerFragments
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but the map entry stays, so later lookups for this position
            // yield a null fragment until instantiateItem replaces it.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the resource array on every call, so the page count always equals the
            // number of photo files.
            final Resources res = getResources();
            final String[] files = res.getStringArray(R.array.Gallery112992_photo_files);
            return files.length;
        }

        /**
         * The titles and captions arrays are indexed with the same i as files, so they must be at
         * least as long as the files array. The new fragment starts with the current captionsShown
         * value.
         */
        @Override
        public final Fragment getItem(int i) {
            final Resources res = getResources();
            if (res != null) {
                final String[] files = res.getStringArray(R.array.Gallery112992_photo_files);
                final String[] titles = res.getStringArray(R.array.Gallery112992_photo_titles);
                final String[] captions = res.getStringArray(R.array.Gallery112992_photo_captions);

                if (files != null && titles != null && captions != null) {
                    StringBuilder fileName = new StringBuilder();
                    fileName.append("Gallery112992/");
                    fileName.append("gallery_0/");
                    fileName.append(files[i]);
                    String title = titles[i];
                    String caption = captions[i];
                    return PhotoViewerFragment.newInstance(fileName.toString(), title, caption, captionsShown, imageCache);
                }

            }
            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Any older reference for this position is cleared and replaced, so the map always
            // points at the fragment most recently returned for it.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                // The cast assumes that every page this adapter produces is a PhotoViewerFragment,
                // which getItem ensures.
                PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }
            return fragment;
        }
    }

    /**
     * As an inner class it reads and resets the activity's wallpaperPending, so the success toast
     * appears only after a setStream call made by this activity.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {

            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
