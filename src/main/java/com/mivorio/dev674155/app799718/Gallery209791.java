/*
 * Shows a grid of photo thumbnails listed in a string array resource and lets the user open a
 * photo, share it or set it as wallpaper. onCreate sizes the columns from the display and attaches
 * PhotoAdapter, whose view holders report taps back through PhotoListener.openPhoto and build a
 * context menu whose group id picks the action in onContextItemSelected. Wallpaper is written
 * directly through WallpaperManager below Gingerbread, or otherwise copied to public Pictures
 * storage, resolved to a MediaStore URI and offered through an ACTION_ATTACH_DATA chooser. Storage
 * permission is requested first and the choice resumes in onRequestPermissionsResult.
 * wallpaperPending is set before a direct write and cleared by WallpaperReceiver when the system
 * broadcasts the change.
 */
package com.mivorio.dev674155.app799718;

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
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery209791
        extends MivorioActivity
        implements PhotoListener {

    /**
     * Layout kinds for layoutType: V_GRID gets a GridLayoutManager plus spacing decoration, any
     * other value a LinearLayoutManager.
     */
    private static final int V_LIST = 0;
    private static final int V_GRID = 1;

    /**
     * Read once at class load; when false, no wallpaper menu item is added and applyWallpaper and
     * setAsImage do nothing.
     */
    private static final boolean wallpaperEnabled = ! WallpaperRestrictions.isRestricted();
    /**
     * Constant true, so the share item is always added and every view holder registers its context
     * menu listener.
     */
    private static final boolean shareEnabled = true;

    /**
     * One ThemeHelper shared by all instances, used only by isParentReachable.
     */
    private static final ThemeHelper parentChecker = new ThemeHelper();

    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * -1 means not yet loaded; onCreate fills it from AppConfig only in that case.
     */
    int appIndex = -1;

    @Override
    protected boolean isParentReachable() {
        // The parent counts as reachable only when parentChecker.usesTheme reports the theme named
        // material for this activity.
        return parentChecker.usesTheme(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery209791_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView(){
        setContentView(R.layout.photo_index_main);
    }

    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperReceiver, so the success toast follows a write started from here.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Derived from the display in onCreate; it also becomes the square thumbnail size passed to
     * PhotoAdapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    private int layoutType = V_GRID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listens for the system wallpaper-changed broadcast to confirm direct wallpaper writes.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (appIndex == -1) {
            appIndex = AppConfig.getAppIndex(this);
        }

        setToolbarTitle(R.string.Gallery209791_activity_title);

        recyclerView = findViewById(R.id.recycler);
        // Sizing and adapter setup run only when the layout contains the recycler view; the ad
        // banner loads either way.
        if (recyclerView != null) {
            //noinspection deprecation
            final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter display side; for a 1920x1080 display this is
            // min(640, 360) = 360, and 1920 / 360 gives 5 columns by integer division.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up when the division left a remainder: 5 < 5.33, so the
            // count becomes 6.
            if (columnCount < (display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }
            // Recomputes the width so the columns fill the display width up to integer rounding:
            // 1920 / 6 = 320.
            columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes never change its own size, so it can skip
            // relaying out the recycler itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case V_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case V_LIST:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity is both the context and the PhotoListener, so taps in the grid reach
            // openPhoto here.
            adapter = new PhotoAdapter(this, columnWidth, this);
            if (layoutType == V_GRID) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats the same call for a later
        // retry.
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // 2 is the request code set in storagePermissionRequestCode when wallpaper is picked
            // from the context menu.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored by onContextItemSelected before the request, since
                    // the permission result carries no menu item.
                    applyWallpaper(selectedPosition);
                }
                break;
            }
            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Set to 2 before each wallpaper permission request and passed as its request code.
     */
    int storagePermissionRequestCode;

    /**
     * Photo position kept across the asynchronous permission request so onRequestPermissionsResult
     * can apply it.
     */
    private int selectedPosition;

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id holds the adapter position set in onCreateContextMenu, and the group id
        // picks the action: 1 for wallpaper, 3 for share.
        final int index = item.getItemId();
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a holder without a
        // bound position; such items go to the base class.
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1 : {
                    if (wallpaperEnabled) {
                        // The permission request code, which
                        // onRequestPermissionsResult matches as case 2.
                        storagePermissionRequestCode = 2;
                        selectedPosition = index;
                        // Permission is requested before any wallpaper work; when it is already
                        // granted, applyWallpaper runs at once.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Shown when the user has declined before; the request is made
                                // only if they press OK in this dialog.
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        // Cancel shares this listener but falls through, so no
                                        // request is made and no wallpaper is set.
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery209791.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storagePermissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create()
                                        .show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                            }
                        } else {
                            applyWallpaper(selectedPosition);
                        }
                    }
                    break;
                }
                // onCreateContextMenu adds only groups 1 and 3; group 2 is accepted and ignored.
                case 2: {
                    break;
                }
                case 3 : {
                    if (shareEnabled) {
                        Intent chooser = null;
                        final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        final String path = getAssetPath(index);
                        // An empty asset entry skips sharing, so no chooser is started.
                        if (path != "") {
                            // The share URI is the FileAssetProvider authority plus the asset
                            // path; the provider strips the leading slash to reopen the asset, so
                            // this authority must match the one the provider is registered under.
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                                 Uri.parse("content://com.mivorio.dev674155.app799718.provider.FileAssetProvider/" + path));
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            // Every handled group, including those that take no action, reports the item as
            // consumed.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Maps a position to its asset path using the Gallery209791_photo_files array, while
     * PhotoAdapter shows thumbnails from Gallery209791_photo_index_files, so positions must line
     * up between the two arrays. Entry a.jpg gives Gallery209791/gallery_2/a.jpg; an empty entry
     * gives an empty string, which callers test to skip the action. A position outside the array
     * throws.
     */
    private String getAssetPath(final int index) {
        final String[] files =
                getResources().getStringArray(R.array.Gallery209791_photo_files);
        if (! "".equals(files[index])) {
            return  "Gallery209791/gallery_2/" + files[index];
        }
        return "";
    }

    private void applyWallpaper(final int index) {
        // Sets the wallpaper directly only below Gingerbread and when
        // WallpaperFallbacks.forcesPicker is false; otherwise hands off to setAsImage and its
        // system chooser.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperFallbacks.forcesPicker()) {
                final String path = getAssetPath(index);
                if (path != "") {
                    InputStream stream;
                    try {
                        // Set before opening the asset so WallpaperReceiver's toast fires for this
                        // change; the catch below clears it again on failure.
                        wallpaperPending = true;
                        stream = getResources().getAssets().open(path);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // Closed in finally so a failing setStream still releases the asset
                            // stream; an IOException from either step lands in the outer catch.
                            stream.close();
                        }
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsImage(index);
            }
        }
    }

    /**
     * Copies the asset into public Pictures storage as a wallpaper-named file, resolves its
     * MediaStore content URI and offers it to apps handling ACTION_ATTACH_DATA. If no app can take
     * it, a WallpaperFallbacks fallback is shown when one exists, or else the asset is written
     * directly with WallpaperManager, as in applyWallpaper.
     */
    private void setAsImage(final int index) {
        if (wallpaperEnabled) {
            final String path = getAssetPath(index);
            if (path != "") {

                final Uri saveUri = saveAssetToPictures(index, wallpaperEnabled);
                // saveUri is a file URI whose path is turned back into a File for the MediaStore
                // lookup; a failed copy gives null and nothing more happens.
                final Uri uri = (saveUri != null ? getMediaStoreUri(this, new File(saveUri.getPath())) : null);

                if (uri != null) {
                    final Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAs.setDataAndType(uri, "image/*");
                    setAs.putExtra("mimeType", "image/*");
                    // Grants the receiving app access to the content URI for the activity it
                    // starts.
                    setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    final Intent chooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // The fallbacks run only when no activity can handle the chooser.
                        if (WallpaperFallbacks.hasFallback()) {
                            WallpaperFallbacks.showFallback(this);
                        } else {
                            InputStream stream;
                            try {
                                if (path != "") {
                                    try {
                                        wallpaperPending = true;
                                        stream = getResources().getAssets().open(path);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                    } catch (final IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) { }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one thumbnail per entry of the thumbnail array. Each bind asks the shared
     * SettingsStore for a drawable by asset path, sets it at once when one is returned, and
     * otherwise leaves the view tagged with the path after handing an ImageLoadRequest to
     * loadDrawable.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shared SettingsStore instance that supplies thumbnail drawables.
         */
        private SettingsStore thumbnailCache = null;

        private final LayoutInflater inflater;

        int fileArrayId = R.array.Gallery209791_photo_index_files;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        private PhotoListener listener;

        public PhotoAdapter(final Context context, final int thumbnailSize, final PhotoListener listener) {
            this.inflater = LayoutInflater.from(context);
            thumbnailCache = SettingsStore.getInstance(context);
            resources = context.getResources();
            // Read once in the constructor; getItemCount and every bound position refer to this
            // array.
            fileNames = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return fileNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the square thumbnail size and the activity as listener.
            return new PhotoViewHolder(view, thumbnailSize, listener);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int index) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Asset path of this position's thumbnail, used both as the loadDrawable key and
                // as the view tag.
                final String fileName = "Gallery209791/gallery_2/" + fileNames[index];
                final ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, fileName);
                // Tagging the view with the file name ties it to this request; the tag is cleared
                // once a drawable is set directly.
                holder.thumbnail.setTag(fileName);
                final BitmapDrawable bitmap = thumbnailCache.loadDrawable(fileName, request);
                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * One grid cell: a tap forwards its adapter position to PhotoListener.openPhoto, and a
         * long press builds a context menu whose item ids carry the same position.
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoListener listener;

            public PhotoViewHolder(final View itemView, final int thumbnailSize, final PhotoListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square thumbnailSize by thumbnailSize image; this parameter type
                    // expects the thumbnail's parent in index_grid_entry to be a LinearLayout.
                    final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layout);
                }
            }

            @Override
            public final void onClick(final View view) {
                if (listener != null) {
                    // Read at click time so it reflects the current binding; it is -1
                    // (NO_POSITION) while the holder has no bound position.
                    final int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu,
                                                  final View view,
                                                  final ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 means wallpaper and group 3 means share in onContextItemSelected;
                    // the position travels in the item id.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Starts the detail activity by class name with the tapped position as the index_position
     * extra; CLEAR_TOP closes any activities above an existing instance of it in this task. If the
     * class cannot be loaded, nothing happens.
     */
    @Override
    public final void openPhoto(final int index) {
        String activityClassName = "com.mivorio.dev674155.app799718.Gallery209791_Content";
        Class<?> activityClass;
        try {
            activityClass = Class.forName(activityClassName);
            final Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.start(this, intent);
        } catch (final ClassNotFoundException ignored) {
        }
    }

    /**
     * Inner class so it can read and clear the activity's wallpaperPending; a wallpaper change
     * that arrives while the flag is false shows no toast.
     */
    final class WallpaperReceiver
            extends BroadcastReceiver {
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI. If no row exists but the file does, it inserts one for that path
     * and returns the new URI; otherwise it returns null. The cursor is closed in finally on every
     * path.
     */
    private static Uri getMediaStoreUri(final Context context, final File file) {
        final String path = file.getAbsolutePath();
        final Cursor cursor = context.getContentResolver().query(
                Media.EXTERNAL_CONTENT_URI,
                new String[] { Media._ID },
                Media.DATA + "=? ",
                new String[] { path }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // For row id 42 the result is EXTERNAL_CONTENT_URI with /42 appended.
                final int id = cursor.getInt(cursor.getColumnIndex(Media._ID));
                return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                final ContentValues values = new ContentValues();
                values.put(Media.DATA, path);
                return context.getContentResolver().insert(
                        Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies the asset at a position into a folder under public Pictures, under a name not yet
     * taken, and asks the media scanner to index it. Returns the output file URI, or null when the
     * path is empty or the copy fails. With isWallpaper the base name is wallpaper plus the
     * asset's extension.
     */
    private Uri saveAssetToPictures(final int position, final boolean isWallpaper) {
        final String path = getAssetPath(position);
        if (path != "") {
            final Uri sourceUri = Uri.parse(path);
            if (sourceUri != null) {

                final String fileName = sourceUri.getLastPathSegment();
                // The asset name must contain a dot: substring from lastIndexOf keeps the dot, so
                // a.jpg gives .jpg, while a name without a dot makes lastIndexOf return -1 and
                // substring throw.
                final String fileType = fileName.substring(fileName.lastIndexOf("."));

                String baseName;
                String extension;
                // Wallpaper copies are named wallpaper plus extension, then numbered by
                // uniqueFilePath if taken; other copies use the asset name as the base.
                if (isWallpaper) {
                    final String wallpaperFileName = "wallpaper";
                    if (fileName != null && ! "".equals(fileName)) {
                        baseName = wallpaperFileName;
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else {
                        baseName = wallpaperFileName;
                        extension = ".jpg";
                    }
                } else {
                    if (fileName != null && ! "".equals(fileName)) {
                        baseName = fileName;
                        extension = fileType;
                    } else {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }

                File fileFolder;
                // Below Froyo the public Pictures directory is built by hand under external
                // storage; later versions ask Environment for it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    fileFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "GOT7 Lyrics");
                } else {
                    //noinspection deprecation
                    fileFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + File.separator + "GOT7 Lyrics");
                }
                if (! fileFolder.exists()) {
                    // If the folder cannot be created, the copy below fails with an IOException
                    // and the method returns null.
                    fileFolder.mkdirs();
                }
                final String outputDirectoryPath = fileFolder.getAbsolutePath();

                String outputFilePath = null;
                if (outputDirectoryPath != null) {
                    outputFilePath = uniqueFilePath(outputDirectoryPath, baseName, extension);
                }

                // This URI is returned only when the copy below succeeds.
                Uri outputFileUri = (outputFilePath != null ? Uri.parse(outputFilePath) : null);

                File dstFile = (outputFileUri != null ? new File(outputFileUri.getPath()) : null);
                if (dstFile != null) {
                    try {
                        // openFd needs an uncompressed asset; its failure, like a failed write,
                        // makes the method return null.
                        copyAssetToFile(getResources().getAssets().openFd(path), dstFile);
                        // Asks the media scanner to index the new file so it shows up in the
                        // MediaStore and gallery apps.
                        final Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri);
                        sendBroadcast(scanFileIntent);
                    } catch (final IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                // Reached after a successful copy, or with null when no output path could be
                // formed.
                return outputFileUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(final String folderPath, final String baseName, final String extension) {
        int count = 0;
        String result = baseName + extension;
        File file = new File(folderPath, result);
        while (file != null && file.exists()) {
            count++;
            result = baseName + count + extension;
            file = new File(folderPath, result);
        }
        return "file://" + folderPath + File.separator + result;
    }

    /**
     * Streams the asset into dst in 8 KB chunks, creating or overwriting the file. Any IOException
     * is printed and rethrown to the caller; both streams are closed in finally, input before
     * output.
     */
    private static void copyAssetToFile(final AssetFileDescriptor src, final File dst) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            // read returns -1 at the end of the stream; only len bytes of each read are written,
            // since the last chunk is usually shorter than the buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (final IOException e) {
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

}
