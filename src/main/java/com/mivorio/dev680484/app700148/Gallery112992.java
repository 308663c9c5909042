/*
 * Shows the app's bundled asset images as a grid of thumbnails. A tap opens a detail screen, and a
 * long press offers to set the image as wallpaper or to share it. onCreate sizes square columns
 * from the display and attaches a PhotoAdapter, whose view holders send taps to onPhotoClick and
 * build a context menu: the item id holds the adapter position and the group id holds the action.
 * For wallpaper, onContextItemSelected stores the position and request code, checks storage
 * permission, then setAsWallpaper either copies the asset to Pictures and offers an
 * ACTION_ATTACH_DATA chooser, or streams the asset straight to WallpaperManager. The
 * wallpaperSetPending flag is shared with WallpaperReceiver so that a success toast follows only a
 * direct set.
 */
package com.mivorio.dev680484.app700148;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as the adapter's click listener, so taps on any thumbnail come back to onPhotoClick with
 * the holder's adapter position.
 */
public class Gallery112992 extends MivorioActivity implements OnPhotoClickListener {
    
    /**
     * Computed once when the class loads and shared by all instances; it gates the wallpaper menu
     * entry, both wallpaper paths, and the PhotoViewHolder context-menu setup.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Nothing here assigns false, so the share entry is always added and the share action always
     * runs.
     */
    private static boolean canShare = true;
    
    private static MivorioActivity.FeatureChecker featureChecker = new MivorioActivity.FeatureChecker();
    
    /**
     * -1 marks the index as unset; onCreate fills it from IndexResolver only while it still holds
     * -1.
     */
    int startIndex = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream and cleared on failure or by the
     * receiver. Wallpaper set through the chooser leaves it false, so no toast follows that path.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Final so that the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Inner, not static, so it can read and reset the activity's wallpaperSetPending flag.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper-changed broadcast that arrives while the flag is set counts as
            // success; clearing the flag limits the toast to one per attempt.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both column values are computed in onCreate from the display size and stay 0 until then.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing; 0 and any other value select a single-column list without
     * spacing.
     */
    private int layoutType =  1;
    

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenTitle() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery112992_activity_title);
    }

    @Override
    protected boolean isFeatureEnabled() {
        return featureChecker.isEnabled(this, "none");
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void setupAds() {
        super.setupAds();
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the rest of setup and paired with unregisterReceiver in onDestroy, so
        // the receiver lives exactly as long as the activity.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (startIndex == -1) {
            startIndex = IndexResolver.getIndex(this);
        }

        
        initScreen();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Targets about three columns along the shorter side. On a 1080x1920 display, min(360,
            // 640) = 360 and 1080 / 360 = 3 with no remainder, so there are 3 columns 360 px wide.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the division leaves a remainder. On a 1000x1600
            // display, the width is 333 and 1000 / 333 = 3, but 3 < 3.003, so the count becomes 4.
            if (columnCount < (double)display.getWidth() / columnWidth) {
                columnCount++;
            }
            // Recomputed after rounding so the columns span the display. In the 1000 px case this
            // gives 1000 / 4 = 250 px per column.
            columnWidth = display.getWidth() / columnCount;
            
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            
            // Create and apply the adapter
            
            adapter = new PhotoAdapter(this, columnWidth, this);
            
            // support grid spacing
            if (layoutType == 1) {
                // Spacing is added only in grid mode, matching the layoutType choice above.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            
            recyclerView.setAdapter(adapter);
            
        }
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    
    }
    
    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI. If there is no row and the file exists, it inserts a row holding only the
     * path and returns the new URI. It returns null when the file is absent.
     */
    private static Uri getMediaStoreUri(Context context, File file) {
        final String path = file.getAbsolutePath();
        String[] projection = {MediaStore.Files.FileColumns._ID};
        Cursor cursor = null;
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        cursor = context.getContentResolver().query(contentUri, projection, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the images URI; an id of 42 yields the images content URI
            // followed by /42.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(contentUri, String.valueOf(id));
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Tries baseName + ext first, then inserts 1, 2, … before the extension. With wallpaper.jpg
     * and wallpaper1.jpg already present, it returns a file URI ending in wallpaper2.jpg.
     */
    private static String buildUniqueUri(String parentPath, String baseName, String ext) {
        // Find the first non-existing file name.
        String fileName = baseName + ext;
        File file = new File(parentPath, fileName);
        for (int i = 1; file.exists(); ++i) {
            fileName = baseName + i + ext;
            file = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are printed and then rethrown,
     * so the caller can delete a partial file. Closing the buffered output also flushes it, so a
     * failure at close is rethrown too.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int bytesRead;
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(file));
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Assigned 2 by onContextItemSelected before wallpaperWithWriteAccess runs;
     * onRequestPermissionsResult acts on that same code.
     */
    int permissionRequestCode;
    /**
     * When storage permission is already granted, the wallpaper is set at once for index.
     * Otherwise the request runs, with a rationale dialog first if the system asks for one. The
     * grant result then arrives in onRequestPermissionsResult, which uses selectedPosition rather
     * than this index.
     */
    private void wallpaperWithWriteAccess(final int index) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One listener serves both buttons; only the positive button starts the
                        // request, and cancel leaves the permission unrequested.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery112992.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                permissionRequestCode);
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                                                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                  permissionRequestCode);
            }
        } else {
            setAsWallpaper(index);
        }
    }

    /**
     * Copies the asset into a subfolder of the public Pictures directory under a free file name.
     * It returns that file URI, which is assigned before the copy, so the URI comes back even when
     * the copy fails and the file is deleted.
     */
    private Uri copyImageToPictures(int index, boolean forWallpaper) {
        final String assetPath = getAssetPath(index);
        Uri destinationUri = null;
        File destinationFile = null;
        if (assetPath != "") {
            final String directory;
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String baseName = assetUri.getLastPathSegment();
                // The extension keeps its dot: an asset named a.png gives .png.
                String extension = baseName.substring(baseName.lastIndexOf("."));

                
                // For wallpaper the original name is replaced but its extension is kept, so a.png
                // is saved as wallpaper.png, or wallpaper1.png if that exists.
                if (forWallpaper) {
                    if (baseName != null && !"".equals(baseName)) {
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                // API 8 and later ask the system for the public Pictures directory; older versions
                // build the same Pictures path under external storage by hand.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Boxing Wallpapers").getAbsolutePath(); 
                } else {
                    directory = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Boxing Wallpapers";
                }

                // The folder is created on first use so the uniqueness check and the copy have a
                // parent directory.
                if (!new File(directory).exists()) {
                    new File(directory).mkdirs();
                }
                final String uriString = directory != null ? buildUniqueUri(directory, baseName, extension) : null;
                
                destinationUri = uriString != null ? Uri.parse(uriString) : null;
                destinationFile = destinationUri != null ? new File(destinationUri.getPath()) : null;

                if (destinationFile != null) {
                    try {
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFileDescriptor, destinationFile);
                        
                        // Asks the media scanner to index the new file so it shows in the
                        // MediaStore, which getMediaStoreUri queries next.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so no broken file is offered as the wallpaper.
                        destinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return destinationUri;
    }

    /**
     * From API 9 on, or when WallpaperHelper reports attach-data support, the chooser path runs.
     * Otherwise the asset stream goes straight to WallpaperManager, with the pending flag raised
     * first so that the resulting broadcast finds it set.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            final String assetPath = getAssetPath(index);
            InputStream input = null;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsAttachData()) {
                openSetAsDialog(index);
            } else {
                if (assetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        input = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(input);
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    } finally {
                        if (input != null) {
                            try {
                                input.close();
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
     * Copies the asset, resolves a MediaStore content URI for the copy, and offers it through an
     * ACTION_ATTACH_DATA chooser. forWallpaper receives canSetWallpaper, which is true inside this
     * branch, so the copy is named wallpaper.
     */
    private void openSetAsDialog(int index) {
        if (canSetWallpaper) {
            String assetPath = getAssetPath(index);
            if (assetPath != "") {
                Uri imageUri = copyImageToPictures(index, canSetWallpaper);

                final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                Uri uri = getMediaStoreUri(this, new File(imageUri.getPath()));
                if (uri != null) {
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the content URI; without this it could
                    // not open the MediaStore entry.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException anf) {
                        // If no app accepts the image, the system wallpaper settings come next,
                        // and a direct stream set comes last.
                        if (WallpaperHelper.canOpenWallpaperSettings()) {
                            WallpaperHelper.openWallpaperSettings(this);
                        } else {
                            // No app takes the image, so set the wallpaper directly
                            try {
                                if (assetPath != "") {
                                    InputStream input = null;
                                    try {
                                        wallpaperSetPending = true;
                                        input = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(input);
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } finally {
                                        if (input != null) {
                                            try {
                                                input.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Holds the position chosen in the context menu until the asynchronous permission result
     * arrives.
     */
    private int selectedPosition;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 matches the permissionRequestCode set for the wallpaper action; a denial ends
        // here without any message.
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position, set by menu.add in onCreateContextMenu. The
        // group id picks the action: 1 is wallpaper and 3 is share. An id of NO_POSITION means
        // the holder was not bound.
        int p = item.getItemId();
        if (p == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Set wallpaper
                if (canSetWallpaper) {
                    // Both fields must be set before the call, because the permission callback
                    // reads them after the method returns.
                    permissionRequestCode = 2;
                    selectedPosition = p;
                    wallpaperWithWriteAccess(p);
                }
                return true;
            case 2:
                return true;
            case 3:
                // Share Image
                if (canShare) {
                    // Shares the asset through a content URI made of the provider prefix followed
                    // by the asset path, for example ending in Gallery112992/gallery_0/x.jpg, and
                    // wraps it in a chooser. An empty path starts nothing.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    String assetPath = getAssetPath(p);
                    if (assetPath != "") {
                        share.putExtra(Intent.EXTRA_STREAM,
                                       Uri.parse("content://com.mivorio.dev680484.app700148.provider.FileAssetProvider/" + assetPath));
                        share = Intent.createChooser(share, getString(R.string.share_using));
                    } else {
                        share = null;
                    }
                    if (share != null) {
                        startActivity(share);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Maps a grid position to a full asset path using the photo_files array, while thumbnails come
     * from photo_index_files. The two arrays must line up position by position, and index must be
     * within range or the array access throws.
     */
    private String getAssetPath(int index) {
        String[] rawPaths = getResources().getStringArray(R.array.Gallery112992_photo_files);
        String result = "";
        String selectedDirectoryName = "Gallery112992/gallery_0/";
        if (rawPaths[index] != "") {
            result = selectedDirectoryName + rawPaths[index];
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPhotoClick(int index) {
        try {
            // The detail screen is found by class name. If it cannot be loaded, the tap is
            // silently ignored.
            Class<?> cls = Class.forName("com.mivorio.dev680484.app700148.Gallery112992_Content");
            final Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tapped position goes as the index_position extra; CLEAR_TOP reuses an existing
            // detail screen in the stack instead of stacking another.
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the registration would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    /**
     * Receives everything it needs through its constructor: the thumbnail size, the click listener
     * and the shared ImageCache instance. Its item count equals the length of the thumbnail file
     * array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        Resources resources;
        String[] fileNames;
        int fileArrayId = R.array.Gallery112992_photo_index_files;
        private ImageCache imageCache = null;
        private int thumbnailSize;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            
            imageCache = ImageCache.getInstance(context);
            
            resources = context.getResources();
            fileNames = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
        
        @Override
        public int getItemCount() {
            return fileNames.length;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Uses the same folder prefix as getAssetPath, so thumbnails and full images share
                // one asset directory.
                final String path = "Gallery112992/gallery_0/" + fileNames[position];
                ImageLoadCallback fillListener = new ImageLoadCallback(photoViewHolder.thumbnail, path);
                
                // The path tag is set before the cache lookup. A drawable returned at once is
                // shown and the tag cleared; otherwise the view keeps the tag, and the
                // fillListener goes to the cache.
                photoViewHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.getDrawable(path, fillListener);
                if (drawable != null) {
                    // Found the image, we're done!
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                        
                }
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches holders itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }
        /**
         * Every holder gets a square thumbnail of the computed size, and the context menu is
         * enabled only when at least one of wallpaper or share is allowed.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;
            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
            
            @Override
            public void onClick(View v) {
                // process the click
                if (listener != null) {
                    // An unbound holder returns NO_POSITION (-1), and that value is passed on
                    // unchanged to onPhotoClick.
                    int position = getAdapterPosition();
                    listener.onPhotoClick(position);
                }
            }
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position travels as the menu item id and the action as the group id, 1 for
                // wallpaper and 3 for share, matching the switch in onContextItemSelected.
                int p = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, p, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, p, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }


}
