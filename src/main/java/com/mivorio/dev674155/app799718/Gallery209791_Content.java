/*
 * Shows a pager of fixed asset photos where the user can flip through pages, toggle captions,
 * share the current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment
 * per entry of the photo-files string array and keeps weak references to live pages, so a caption
 * toggle can reach pages that already exist. Sharing copies the asset into internal storage and
 * offers a FileProvider URI through a chooser. Wallpaper first needs the write-storage permission,
 * then either streams the asset straight to WallpaperManager or copies it to the public Pictures
 * folder, registers it in MediaStore and sends an ATTACH_DATA chooser. A broadcast receiver
 * registered in onCreate reports success of a direct set, and caption visibility survives
 * recreation under the "CaptionState" key.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev674155.app799718.ads.AdPosition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery209791_Content extends MivorioActivity implements ViewPager.OnPageChangeListener{
    /**
     * Shared by every instance of this activity; only isParentReachable consults it.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentIndex = -1;
    /**
     * Gates reading the "index_position" extra in onCreate; nothing in this class changes it.
     */
    private boolean applyInitialIndex = true;
    /**
     * Evaluated once when the activity object is built, and gates both wallpaper menu items and
     * both wallpaper code paths.
     */
    private boolean wallpaperSupported = !WallpaperRestrictions.isRestricted(); // Don't allow the setting of wallpaper in certain situations
    private boolean shareEnabled = true;
    /**
     * While false, the captions item is removed from the options menu and captions start hidden
     * unless saved state says otherwise.
     */
    private boolean captionsAvailable = false;

    /**
     * The same instance must be passed to registerReceiver and unregisterReceiver, so it is held
     * in a final field.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure or by
     * WallpaperChangeReceiver, so the success toast appears only for sets this activity made
     * itself; the picker path never sets it.
     */
    private boolean wallpaperPending = false;

    /**
     * Read by the adapter each time it creates a page, so pages built later pick up the current
     * toggle state.
     */
    private boolean captionsVisible = captionsAvailable;

    /**
     * Handed to every PhotoViewerFragment the adapter creates.
     */
    private SettingsStore settingsStore = null;

    /*
    ************************************************************************************************************************************************
    -------------------------------------------------------------- Activity Lifecycle -----------------------------------------------------------
    ************************************************************************************************************************************************
    */

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery209791_activity_title);

        if(savedInstanceState != null){
            // Restores the toggle after recreation; a bundle without the key gives true.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        // Fetched before the adapter is attached, because getItem passes it to each new fragment.
        settingsStore = SettingsStore.getInstance(this);

        // Register interest in the changing of the wallpaper
        IntentFilter wallpaperChangedIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; without it the receiver would leak with the
        // activity.
        registerReceiver(wallpaperReceiver, wallpaperChangedIntentFilter);

        // Create the adapter that supplies the photo pages
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Create the view pager
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages; on a screen with density 2.0 this
        // gives 32 pixels.
        int pageMargin = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16,
                getResources().getDisplayMetrics()
        );
        pager.setPageMargin(pageMargin);
        pager.setAdapter(pagerAdapter);
        // Routes scroll and selection events to this activity so caption state is applied to pages
        // as they come into view.
        pager.setOnPageChangeListener(this);

        if(applyInitialIndex){
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if(extras != null) {
                // -1 marks a missing extra and leaves the pager on its first page.
                index = extras.getInt("index_position", -1);
            }
            if(index != -1){
                // Passing false jumps straight to the page with no scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads the banner into the top ad slot; onDelayedAdLoad repeats this into the same
        // layout.
        AdBanner.load(this, adLayout, AdPosition.UP);

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Must match the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad(){
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdPosition.UP);
    }

    /*
    ************************************************************************************************************************************************
    -------------------------------------------------- Generate share intent --------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    // Return the share intent - null if there is a problem copying the file or if this is disabled
    private Intent createShareIntent(int photoIndex){
        if(!shareEnabled){
            return null;
        }
        // A wildcard image MIME type lets any image-capable app be offered in the chooser.
        Intent toReturn = new Intent(android.content.Intent.ACTION_SEND);
        toReturn.setType("image/*");
        String photoPath = getPhotoAssetPath(photoIndex);
        if(photoPath != ""){
            // Keeps the asset's extension so the receiver can tell the format; "beach.png" gives
            // ".png".
            String fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
            // A time-in-milliseconds name such as "12345.png" gives each share its own file in
            // internal storage.
            String fileName = System.currentTimeMillis() + fileExtension;
            File dest = new File(getFilesDir(), fileName);
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                inputStream = getAssets().open(photoPath);
                byte[] buffer = new byte[1024];
                fileOutputStream = new FileOutputStream(dest);
                int length = 0;
                // Copies in 1 KB chunks; the loop ends when read returns 0 or -1.
                while ((length = inputStream.read(buffer, 0, 1024)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                // Closed here so every byte is written before the URI is handed out; the finally
                // block covers the exception path.
                fileOutputStream.close();
                inputStream.close();
                // Internal files cannot be read by other apps directly, so a content URI under the
                // authority "<package>.provider" is built for the copy.
                Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", dest);
                // Lets the app picked in the chooser read the content URI without holding its own
                // permission.
                toReturn.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                toReturn.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                return toReturn;
            } catch (Exception e){
                // Any failure, including a missing asset, makes the share silently do nothing,
                // since callers skip a null intent.
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException ignored) {
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled with share_using; returns null when sharing is
     * off or the copy failed, and both callers then start nothing.
     */
    private Intent createShareChooser(int photoIndex){
        if(shareEnabled) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a page index to an asset path by prefixing the photo-files entry; index 2 with entry
     * "c.jpg" gives "Gallery209791/gallery_2/c.jpg", while an index out of range or a blank entry
     * gives "".
     */
    private String getPhotoAssetPath(int photoIndex){
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery209791_photo_files);
        if(photoIndex >= 0 && photoIndex < photoFiles.length) {
            if(!"".equals(photoFiles[photoIndex])){
                return "Gallery209791/gallery_2/" + photoFiles[photoIndex];
            }
        }
        return "";
    }

    /*
    ************************************************************************************************************************************************
    ---------------------------------------------------------- Show Captions --------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    private void setPhotoCaptionState(int photoItem, boolean visible, boolean animate){

        // Guards against positions past the end; with 5 photos, dragging on the last page
        // (position 4) asks for position 5, which returns here.
        if(photoItem < 0 || photoItem >= pagerAdapter.getCount()){
            return;
        }

        // Returns the existing fragment for that position or creates one through getItem; the
        // adapter override also records it in fragmentRefs.
        PhotoViewerFragment photo = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, photoItem);
        if(photo != null){
            photo.setCaptionVisible(visible, animate);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

        // Update the visible captions
        setPhotoCaptionState(position, captionsVisible, false);
        // During a drag both the current page and the one to its right can be on screen, so both
        // get the current caption state.
        setPhotoCaptionState(position + 1, captionsVisible, false);

    }

    @Override
    public final void onPageScrollStateChanged(int state){

    }

    @Override
    public final void onPageSelected(int position){

        pager.pendingPage = null;

        // A newly selected page gets the current state without animation.
        setPhotoCaptionState(position, captionsVisible, false);

    }

    /*
    ************************************************************************************************************************************************
    -------------------------------------------------------- Options Menu ----------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the photo viewer menu
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Captions and wallpaper items come from the inflated XML and are removed when their
        // feature is off.
        if(menu != null){
            if(!captionsAvailable){
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperSupported){
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(shareEnabled) {
            // The share item is added in code rather than from the menu XML, and is always shown
            // as a toolbar action with its icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if(item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper:
                // Goes through the permission check first; the wallpaper is set only once
                // write-storage access is granted.
                requestSetWallpaper();
                return true;
            case R.id.captions:
                // Flips the shared flag that getItem also reads, so pages created later match too.
                captionsVisible = !captionsVisible;

                // Update the current photo immediately
                int currentItem = pager.getCurrentItem();
                // Only the visible page animates its caption change.
                setPhotoCaptionState(currentItem, captionsVisible, true);

                // Update all other photos immediately
                for(int photoIndex = 0; photoIndex < pagerAdapter.getCount(); photoIndex++){
                    Fragment fragment = null;
                    // Pages that were never created or have been released have no live reference
                    // and are skipped; they take captionsVisible when getItem rebuilds them.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(photoIndex);
                    if(fragmentRef != null){
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
                    // The current page is skipped because it was already updated with animation
                    // above.
                    if(photoIndex != currentItem && photoFragment != null){
                        // Update the caption state of photos that are not the current photo
                        photoFragment.setCaptionVisible(captionsVisible, false);
                    }
                }

                return true;
            case R.id.share:
                int photoIndex = pager.getCurrentItem();
                Intent intent = createShareChooser(photoIndex);
                if(intent != null) {
                    startActivity(intent);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
    ************************************************************************************************************************************************
    ---------------------------------------------------------- Context Menu ---------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    private int storagePermissionRequestCode;

    /**
     * Takes one of three routes: permission already granted sets the wallpaper now, a needed
     * rationale shows a dialog first, otherwise the system prompt is shown; the prompt's answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestSetWallpaper(){
        // Request code 2 must match the case in onRequestPermissionsResult.
        storagePermissionRequestCode = 2;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block this thread waiting for the user's response! After the user sees the explanation, try again to request the permission.
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK and Cancel share this listener, so only the positive button asks
                        // again; Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Try again to request the permission.
                            ActivityCompat.requestPermissions(Gallery209791_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    storagePermissionRequestCode);
                        }
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
                        }
        } else {
            // Permission is already held, so the current page is applied at once.
            int currentItem = pager.getCurrentItem();
            setWallpaperFromAsset(currentItem);
        }
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onClickListener){
        // Both buttons are wired to the same listener, which tells them apart by the button id.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationale).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code set in requestSetWallpaper.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    int currentItem = pager.getCurrentItem();
                    // Uses the page current when the answer arrives, which is the one the user
                    // asked for unless the pager moved.
                    setWallpaperFromAsset(currentItem);
                }
                return;
            }
            default: {
                // Codes this class did not issue are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Context items are told apart by group id; each is added with group id set to one of these
     * values and item id 0.
     */
    private static final int CONTEXT_MENU_WALLPAPER = 1;
    /**
     * No item with this group is added here, so its case in onContextItemSelected does nothing.
     */
    private static final int CONTEXT_MENU_WALLPAPER_OLD = 2;
    private static final int CONTEXT_MENU_SHARE = 3;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items appear only for features that are on, matching the options menu.
        if(wallpaperSupported) {
            menu.add(CONTEXT_MENU_WALLPAPER, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled) {
            menu.add(CONTEXT_MENU_SHARE, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // This local shadows the field of the same name; only the pager's current item is used.
        int currentIndex = pager.getCurrentItem();
        if(currentIndex != -1){
            switch (item.getGroupId()) {
                case CONTEXT_MENU_WALLPAPER:
                    // Checked again here although the item is only added when wallpaper is
                    // supported.
                    if (wallpaperSupported) {
                        requestSetWallpaper();
                    }
                    break;
                case CONTEXT_MENU_SHARE:
                    if(shareEnabled) {
                        Intent intent = createShareChooser(currentIndex);
                        if(intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case CONTEXT_MENU_WALLPAPER_OLD:
                    break;
                default:
                    // Groups this class does not own go to the superclass.
                    return super.onContextItemSelected(item);
            }
            return true;
        } else {
            // Fall back on superclass behaviour
            return super.onContextItemSelected(item);
        }
    }

    /*
    ************************************************************************************************************************************************
    --------------------------------------------------------- Set Wallpaper ---------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    private void setWallpaperFromAsset(int photoFileIndex){
        // Decide whether to use our own wallpaper solution or rely on the native wallpaper picker
        if(!wallpaperSupported) {
            // Both wallpaper routes repeat this guard because they can be reached from more than
            // one caller.
            return;
        }
        // Writes the wallpaper directly only on API levels below Gingerbread and when
        // WallpaperFallbacks does not force the picker; every other case goes through the system
        // chooser.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallbacks.forcesPicker()){
            // Use WallpaperManager to set the wallpapers directly if possible (otherwise use the native wallpaper picker)
            String photoFilePath = getPhotoAssetPath(photoFileIndex);
            // An index with no asset ends the attempt with no message.
            if(photoFilePath == ""){
                return;
            }
            try {
                // Set before writing so the ACTION_WALLPAPER_CHANGED broadcast that follows shows
                // the success toast.
                wallpaperPending = true;
                InputStream inputPhotoStream = getResources().getAssets().open(photoFilePath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(inputPhotoStream);
                } finally {
                    // The inner finally closes the asset stream even when setStream throws.
                    inputPhotoStream.close();
                }
            } catch (IOException e) {
                // Clears the flag so a later unrelated wallpaper change does not report success.
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        } else {
            launchSetWallpaperIntent(photoFileIndex);
        }
    }

    /**
     * Copies the asset to the public Pictures folder, gets a MediaStore content URI for the copy
     * and offers it through an ATTACH_DATA chooser; a null result at any step ends the attempt
     * with no message.
     */
    private void launchSetWallpaperIntent(int photoFileIndex){
        // Should we use our own wallpaper solution or rely on the native wallpaper picker
        if(!wallpaperSupported) {
            return;
        }

        String photoFilePath = getPhotoAssetPath(photoFileIndex);
        if(photoFilePath == ""){
            return;
        }

        // wallpaperSupported is always true at this point because of the guard above, so the copy
        // is named after the "wallpaper" base.
        Uri filePath = copyPhotoToPictures(photoFileIndex, wallpaperSupported);
        if(filePath == null){
            return;
        }
        Uri contentUri = findOrInsertMediaUri(this, new File(filePath.getPath()));
        if(contentUri == null){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Lets the app chosen to handle ATTACH_DATA open the image through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        // Starts the chooser as a new task.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(chooserIntent);
        } catch (ActivityNotFoundException e) {
            // No app answered the chooser, so a WallpaperFallbacks option is shown when one
            // exists, and otherwise the asset is written directly as in setWallpaperFromAsset.
            if(WallpaperFallbacks.hasFallback()){
                WallpaperFallbacks.showFallback(this);
                return;
            }
            try {
                if (photoFilePath == "") {
                    return;
                }
                try {
                    // Set before writing so the change broadcast triggers the success toast.
                    wallpaperPending = true;
                    InputStream inputPhotoStream = getResources().getAssets().open(photoFilePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inputPhotoStream);
                    } finally {
                        inputPhotoStream.close();
                    }
                } catch (IOException ioException) {
                    // Clears the flag and reports the failure to the user.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            } catch (NullPointerException npe) {
                // Ignore
                return;
            }
        }
    }

    /**
     * Returns a MediaStore content URI for an image file: an existing row whose DATA column equals
     * the absolute path is reused, otherwise a new row is inserted if the file exists, and null is
     * returned when neither works.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        // If file already exists, we should be able to find it in app's media store db.
        if (cursor != null && cursor.moveToFirst()) {
            // Builds the item URI from the row id; _ID 42 gives EXTERNAL_CONTENT_URI + "/42".
            int imageID = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
        }
        // Closes the cursor on the no-row path as well, since the early return above only closes
        // it when a row was found.
        if (cursor != null) {
            cursor.close();
        }

        // If file does not exists, try to add it to mediastore db.
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    private Uri copyPhotoToPictures(int photoFileIndex, boolean wallpaper){
        String photoFilePath = getPhotoAssetPath(photoFileIndex);
        if(photoFilePath == ""){
            return null;
        }
        Uri srcFileUri = null;
        if(photoFilePath != null){
            // The relative asset path is parsed only so its last path segment can be taken as the
            // file name.
            srcFileUri = Uri.parse(photoFilePath);
        }

        if(srcFileUri == null){
            return null;
        }

        /*
        ------------------- Create the destination wallpaper URL ---------------
        */

        String fileNameWithExtension = srcFileUri.getLastPathSegment();
        // "Gallery209791/gallery_2/beach.png" gives segment "beach.png" and extension ".png".
        String fileExtension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
        String baseFileName = fileNameWithExtension;

        // Wallpaper copies are all based on "wallpaper" with the source extension, so repeats
        // become wallpaper.png, wallpaper1.png and so on.
        if(wallpaper){
            if(fileNameWithExtension == null || "".equals(fileNameWithExtension)){
                baseFileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
                baseFileName = "wallpaper";
            }
        } else {
            if(fileNameWithExtension == null || "".equals(fileNameWithExtension)){
                baseFileName = "image";
                fileExtension = ".jpg";
            }
        }

        File publicDirectory;
        // From Froyo on the platform's public Pictures directory is used; older builds build the
        // same location from the external storage root.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            publicDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "GOT7 Lyrics");
        } else {
            publicDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "GOT7 Lyrics");
        }
        // Creates the subfolder on first use so the copy has somewhere to go.
        if(!publicDirectory.exists()){
            publicDirectory.mkdirs();
        }

        String destinationUrl = publicDirectory.getAbsolutePath();
        if(destinationUrl != null){
            destinationUrl = nextAvailableFileName(destinationUrl, baseFileName, fileExtension);
        }

        Uri destFileUri = null;
        if(destinationUrl != null){
            destFileUri = Uri.parse(destinationUrl);
        }

        if(destFileUri == null){
            return null;
        }
        File destFile = new File(destFileUri.getPath());

        /*
        ----------------------------- Do the file copy -------------------------
        */
        if(destFile != null) {
            try {
                // openFd works only for assets stored uncompressed. A compressed asset throws
                // here, and the error is logged and no URI is returned.
                copyAssetToFile(getResources().getAssets().openFd(photoFilePath), destFile);
                // Make the picture available immediately
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy returns null, which ends the wallpaper attempt.
                return null;
            }
        }
        return destFileUri;
    }

    private static String nextAvailableFileName(String targetPath, String baseTargetFileName, String fileExtension){
        // Create the file object for progressively incrementing file names until one is found that does not exist
        String targetFileName = baseTargetFileName + fileExtension;
        File targetFile = new File(targetPath, targetFileName);
        int fileNumber = 0;
        while(targetFile.exists()){
            fileNumber += 1;
            targetFileName = baseTargetFileName + fileNumber + fileExtension;
            targetFile = new File(targetPath, targetFileName);
        }
        return "file://" + targetPath + File.separator + targetFileName;
    }

    /**
     * Copies the asset into the destination in 8 KB buffered chunks; errors from copying or
     * closing are printed and then rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int len = 0;
            // read returns -1 only at end of stream, which ends the loop.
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

    /**
     * Non-static inner class, so it reads and clears the owning activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
         *
         * @param context The Context in which the receiver is running.
         * @param intent  The Intent being received.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change is heard, but success is reported only when this activity
            // started a direct set.
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /*
    ************************************************************************************************************************************************
    ---------------------------------------------------------- Save and Restore -----------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    @Override
    public void onSaveInstanceState(Bundle state){
        super.onSaveInstanceState(state);
        if(state != null){
            // Saved under the same key read back in onCreate and onRestoreInstanceState.
            state.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state){
        if(state != null){
            // Runs after onCreate during recreation and sets the same value again; a missing key
            // gives true.
            captionsVisible = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    /*
    ************************************************************************************************************************************************
    ---------------------------------------------------------- Overridden methods ---------------------------------------------------------------
    ************************************************************************************************************************************************
    */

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
    protected boolean isParentReachable() {
        // The parent screen counts as reachable only when the theme helper reports the "material"
        // theme for this activity.
        return themeHelper.usesTheme(this, "material");
    }

    @Override
    protected int getDetailOverridesResId(){
        // Swaps each unpinned detail style for its pinned twin; any other style id is returned
        // unchanged.
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage){
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if(resId == R.style.DetailOverrides_UnpinnedNoImage){
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public String[] getParentClassNamesArray(){
        // Class names of the parent screens, read from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics(){
        return getString(R.string.Gallery209791_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics(){
        return "Photo";
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void setContentView(){
        // The layout must contain the pager and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor(){
        return false;
    }

    @Override
    protected boolean isDetailActivity(){
        return true;
    }

    @Override
    protected boolean isToolbarEnabled(){
        return true;
    }

    /*
    ************************************************************************************************************************************************
    ------------------------------------------------------ Photo Pager Adapter ------------------------------------------------------------------
    ************************************************************************************************************************************************
    */

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter{
        /**
         * Maps page position to a weak reference of its fragment, so the caption toggle can reach
         * live pages without keeping released ones in memory; filled in instantiateItem and
         * cleared in destroyItem.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Re-reads the array on each call, so the page count is always its length.
            String[] photoFiles = getResources().getStringArray(R.array.Gallery209791_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int photoFileIndex){
            Resources resources = getResources();
            if(resources == null){
                return null;
            }

            String[] photoFiles = resources.getStringArray(R.array.Gallery209791_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery209791_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery209791_photo_captions);

            if(photoFiles == null || photoTitles == null || photoCaptions == null){
                return null;
            }

            // Uses the same asset prefix as getPhotoAssetPath, and title and caption from the same
            // index, so the titles and captions arrays must be at least as long as the files
            // array.
            return PhotoViewerFragment.newInstance("Gallery209791/gallery_2/" + photoFiles[photoFileIndex], photoTitles[photoFileIndex], photoCaptions[photoFileIndex], captionsVisible, settingsStore);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry is kept but its reference is cleared, so later lookups see null until
            // the page is created again.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if(fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already attached for this position or builds one
            // through getItem; the old reference is then replaced with a fresh one.
            Object object = super.instantiateItem(container, position);
            if(object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if(fragmentRef != null){
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

    }

}
