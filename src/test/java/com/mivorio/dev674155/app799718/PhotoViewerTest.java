/*
 * Drives the photo viewer under Robolectric: which page it opens on, page titles and captions, the
 * share intent and its FileProvider URI, caption state across recreation, and the bitmap format
 * Glide decodes to. viewerOn builds the launching intent with index_position, and page reaches a
 * page's view through the adapter's fragment references.
 */
package com.mivorio.dev674155.app799718;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static ActivityController<Gallery209791_Content> viewer(final Intent intent) {
        return Robolectric.buildActivity(Gallery209791_Content.class, intent).setup();
    }

    private static ActivityController<Gallery209791_Content> viewerOn(final int index) {
        return viewer(new Intent(RuntimeEnvironment.getApplication(), Gallery209791_Content.class)
                .putExtra("index_position", index));
    }

    /** The view of the page at that position. */
    private static View page(final Gallery209791_Content activity, final int position) {
        // Only positions the adapter has created and still holds can be read this way.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    @Test
    public void opensOnTheGivenPhotoAndSwipesToTheOthers() {
        final Gallery209791_Content activity = viewerOn(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Blue Triangle", ((TextView) page(activity, 2).findViewById(R.id.title)).getText());
        // The caption starts hidden on a freshly opened viewer.
        assertEquals(View.GONE, page(activity, 2).findViewById(R.id.caption).getVisibility());

        // ViewPager keeps one page on either side by default, so page 0 does not exist while page
        // 2 is current; stepping through 1 creates it before it is read.
        activity.pager.setCurrentItem(1);
        activity.pager.setCurrentItem(0);
        assertEquals("Red Square", ((TextView) page(activity, 0).findViewById(R.id.title)).getText());
    }

    @Test
    public void withoutAnIndexItOpensOnTheFirstAndPastTheEndOnTheLast() {
        assertEquals(0, viewer(new Intent(RuntimeEnvironment.getApplication(), Gallery209791_Content.class))
                .get().pager.getCurrentItem());
        // No extra opens the first page; 7 is past the three photos and lands on the last one,
        // index 2.
        assertEquals(2, viewerOn(7).get().pager.getCurrentItem());
    }

    @Test
    public void shareHandsOutAFileProviderUriThatReadsBackAsThePhoto() throws Exception {
        final Gallery209791_Content activity = viewerOn(1).get();
        // The share item starts a chooser whose EXTRA_INTENT is the actual send intent.
        shadowOf(activity).clickMenuItem(R.id.share);

        final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The read grant lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev674155.app799718.provider", uri.getAuthority());
        // Position 1 is the second photo, photo_2.jpg, and the provider must serve its exact
        // bytes.
        assertArrayEquals(TestSupport.photo("photo_2.jpg"),
                TestSupport.readAll(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void captionStateSurvivesRecreation() {
        final ActivityController<Gallery209791_Content> controller = viewerOn(0);
        // The captions item makes the current page's caption visible.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());

        // recreate() tears the activity down and rebuilds it from saved state, so the restored
        // page must read the caption flag and its text back from its arguments.
        final Gallery209791_Content recreated = controller.recreate().get();
        assertEquals(View.VISIBLE, page(recreated, 0).findViewById(R.id.caption).getVisibility());
        assertEquals("A red square on white.", ((TextView) page(recreated, 0).findViewById(R.id.caption)).getText());
    }

    @Test
    public void glideLoadsThePhotoWithTheModulesDecodeFormat() throws Exception {
        final ImageView photo = page(viewerOn(0).get(), 0).findViewById(R.id.photo);
        // Glide decodes asynchronously, so the test waits until Glide's drawable replaces whatever
        // the view held before.
        TestSupport.idleUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);

        final Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        // Without GlideConfiguration, Glide 3 decodes a JPEG as RGB_565.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }
}
