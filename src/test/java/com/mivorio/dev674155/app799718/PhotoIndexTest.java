/*
 * Opens the index under Robolectric and checks the tap into the viewer, the share URI served by
 * the content provider, the provider's answer for an absent asset and the recycled-view guard in
 * ImageLoadRequest. The @Before waits until the grid shows its three cells, so every test starts
 * with bound children.
 */
package com.mivorio.dev674155.app799718;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * The provider's content URI prefix; asset paths are appended to it, as in
     * Gallery209791/gallery_2/photo_3.jpg.
     */
    private static final String PROVIDER = "content://com.mivorio.dev674155.app799718.provider.FileAssetProvider/";

    private Gallery209791 activity;
    private RecyclerView grid;

    @Before
    public void openIndex() throws Exception {
        activity = Robolectric.buildActivity(Gallery209791.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
        // Cells bind after layout, so the test waits for all three instead of reading the grid at
        // once.
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
    }

    @Test
    public void tapOpensTheViewerOnTheTappedPhoto() {
        grid.getChildAt(1).performClick();

        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery209791_Content.class.getName(), started.getComponent().getClassName());
        // The tapped cell's position, 1, reaches the viewer as the index_position extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void shareHandsOutAProviderUriThatReadsBackAsTheAsset() throws Exception {
        // The context item for the third cell leads to a chooser whose wrapped send intent carries
        // the stream URI.
        activity.onContextItemSelected(TestSupport.contextItem(grid.getChildAt(2), 3));

        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + "Gallery209791/gallery_2/photo_3.jpg"), uri);

        final ContentResolver resolver = activity.getContentResolver();
        final byte[] photo = TestSupport.photo("photo_3.jpg");
        // The provider must serve the asset's exact bytes, its MIME type, and OpenableColumns with
        // the display name and byte size.
        assertArrayEquals(photo, TestSupport.readAll(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aMissingAssetGivesTheUnableToOpenText() throws Exception {
        final Uri uri = Uri.parse(PROVIDER + "Gallery209791/gallery_2/missing.jpg");
        try {
            activity.getContentResolver().openInputStream(uri);
            fail("opened a missing asset");
        } catch (final FileNotFoundException e) {
            // openInputStream reports an absent asset as FileNotFoundException, and the test pins
            // its exact message.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        // Query leaves the size out rather than reporting zero.
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    @Test
    public void aLoadedThumbnailSkipsAViewRecycledForAnotherFile() {
        final BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final ImageView view = new ImageView(activity);
        view.setTag("b.jpg");
        // The view now waits for b.jpg, so a late result for a.jpg must leave it untouched: no
        // drawable, and the tag is kept.
        new ImageLoadRequest(view, "a.jpg").onLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        // A matching delivery shows the drawable and clears the tag.
        new ImageLoadRequest(view, "b.jpg").onLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }
}
