/*
 * Drives the set-as-wallpaper entry of the photo grid activity and the photo viewer under
 * Robolectric. Each test swaps in MediaProviderStandIn for MediaStore, builds an activity and
 * picks the entry from the options menu or a long-press menu. Where storage permission is asked
 * for, the request uses code 2. The tests then check one of four outcomes: the chooser wrapping an
 * ATTACH_DATA intent for a MediaStore row, the bytes copied under Pictures, the wallpaper set
 * directly when no app takes that intent, or the entry's absence when the device forbids
 * wallpapers.
 */
package com.mivorio.dev674155.app799718;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import host.MediaProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
    }

    /** The permission request the activity started, with its request code. */
    private static int requestedPermissionCode(final Activity activity) {
        // Robolectric records a permission request as a started activity with this action, and
        // that record carries the request code.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        return shadowOf(activity).getNextStartedActivityForResult().requestCode;
    }

    private Gallery209791_Content openViewer(final int index) {
        // The index is zero-based against the asset names: index 2 shows photo_3.jpg, as the
        // second test checks.
        return Robolectric.buildActivity(Gallery209791_Content.class,
                new Intent(application, Gallery209791_Content.class).putExtra("index_position", index)).setup().get();
    }

    /** The ATTACH_DATA intent inside the chooser the activity started. */
    private static Intent setAsIntent(final Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The ATTACH_DATA intent travels inside the chooser as its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void indexLongPressAsksWhyThenCopiesThePhotoAndOffersItToSetAs() throws Exception {
        final Gallery209791 index = Robolectric.buildActivity(Gallery209791.class).setup().get();
        final RecyclerView grid = index.findViewById(R.id.recycler);
        // Waits for the grid's three cells, which fill in as background decodes post back.
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
        // With a rationale due, the long-press first shows a dialog instead of requesting at once.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);

        // Long-press on the second cell, which is photo_2.jpg; group 1 holds the wallpaper entry.
        index.onContextItemSelected(TestSupport.contextItem(grid.getChildAt(1), 1));
        final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that work posted by the click runs before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requestedPermissionCode(index));

        shadowOf(application).grantPermissions(STORAGE);
        index.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        final Intent setAs = setAsIntent(shadowOf(index).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The target must be a row under the external images table.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Only the two grant bits are compared, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                setAs.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // The first copy is named wallpaper.jpg in the app's Pictures folder.
        assertArrayEquals(TestSupport.photo("photo_2.jpg"), TestSupport.bytes(TestSupport.savedPicture("wallpaper.jpg")));
    }

    @Test
    public void viewerMenuCopiesThePhotoAndASecondCopyIsNumbered() throws Exception {
        // Granted up front, so the entry copies at once without a request.
        shadowOf(application).grantPermissions(STORAGE);
        final Gallery209791_Content viewer = openViewer(2);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAsIntent(shadowOf(viewer).getNextStartedActivity()).getAction());
        assertArrayEquals(TestSupport.photo("photo_3.jpg"), TestSupport.bytes(TestSupport.savedPicture("wallpaper.jpg")));

        // A second copy of the same photo, this time from the long-press menu, is saved as
        // wallpaper1.jpg.
        viewer.onContextItemSelected(TestSupport.contextItem(viewer.findViewById(R.id.photo), 1));
        assertNotNull(setAsIntent(shadowOf(viewer).getNextStartedActivity()));
        assertArrayEquals(TestSupport.photo("photo_3.jpg"), TestSupport.bytes(TestSupport.savedPicture("wallpaper1.jpg")));
    }

    @Test
    public void aDeniedPermissionDoesNothing() {
        final Gallery209791_Content viewer = openViewer(0);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, requestedPermissionCode(viewer));
        viewer.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        // A denied result leaves nothing started, so no chooser is offered.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void withoutASetAsAppTheWallpaperIsSetAndTheToastFollowsTheBroadcastOnce() {
        shadowOf(application).grantPermissions(STORAGE);
        // Starting an activity that no app resolves now fails, which is the case where the app
        // sets the wallpaper itself.
        shadowOf(application).checkActivities(true);
        final Gallery209791_Content viewer = openViewer(0);

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);

        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Setting the wallpaper shows no toast by itself; the toast waits for the change
        // broadcast.
        assertEquals(0, ShadowToast.shownToastCount());
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts still give only one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestrictedDeviceOffersNoWallpaperEntry() {
        // Forbids setting wallpapers, so neither menu may offer the entry, while share stays.
        shadowOf(WallpaperManager.getInstance(application)).setIsSetWallpaperAllowed(false);
        final Gallery209791_Content viewer = openViewer(0);

        final RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share));
        assertNull(TestSupport.contextItem(viewer.findViewById(R.id.photo), 1));
    }
}
