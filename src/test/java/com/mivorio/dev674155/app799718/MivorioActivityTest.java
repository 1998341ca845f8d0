/*
 * Runs the viewer screen and three subclasses of it under Robolectric to check the detail style,
 * the banner, the title and up navigation. The subclasses change only the parent class list or the
 * detail style, so each test isolates one branch of MivorioActivity.onCreate or
 * onOptionsItemSelected.
 */
package com.mivorio.dev674155.app799718;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MivorioActivityTest {

    /** A viewer whose parent list starts with a class that does not exist. */
    public static class MissingFirstParent extends Gallery209791_Content {
        @Override
        public String[] getParentClassNamesArray() {
            return new String[] {"com.mivorio.dev674155.app799718.NoSuchScreen", Gallery209791.class.getName()};
        }
    }

    /** A viewer none of whose parents exist. */
    public static class NoParent extends Gallery209791_Content {
        @Override
        public String[] getParentClassNamesArray() {
            return new String[] {"com.mivorio.dev674155.app799718.NoSuchScreen"};
        }
    }

    /** A viewer that keeps the unpinned style. */
    public static class Unpinned extends Gallery209791_Content {
        @Override
        protected int getDetailOverridesResId() {
            return R.style.DetailOverrides_UnpinnedNoImage;
        }
    }

    private static boolean hasUpArrow(final MivorioActivity activity) {
        // setDisplayHomeAsUpEnabled sets or clears this display-option bit, so the mask shows
        // whether the arrow is on.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private static boolean overlaysActionBar(final MivorioActivity activity) {
        final TypedValue value = new TypedValue();
        // Resolved against the activity's theme, which already carries the detail style applied in
        // onCreate; nonzero data means the bar overlays the content.
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.windowActionBarOverlay, value, true);
        return value.data != 0;
    }

    @Test
    public void viewerOpensPinnedWithTitleAndBannerAndUpLandsOnTheIndex() {
        final Gallery209791_Content viewer = Robolectric.buildActivity(Gallery209791_Content.class).setup().get();
        assertEquals("Gallery", viewer.getSupportActionBar().getTitle());
        final LinearLayout ads = viewer.findViewById(R.id.contentAdLayout);
        // The banner is in place once setup() returns, and the single child shows that load
        // replaced the layout's content instead of adding to it.
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText());
        // The viewer overrides the default unpinned style; the Unpinned subclass restores it, and
        // only that one overlays the action bar.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
        assertFalse(overlaysActionBar(viewer));
        assertTrue(overlaysActionBar(Robolectric.buildActivity(Unpinned.class).setup().get()));

        assertTrue(hasUpArrow(viewer));
        // Home resolves the first parent class, starts it with CLEAR_TOP and finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        final Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery209791.class.getName(), started.getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void upSkipsAMissingParentClassAndStaysWhenNoneExists() {
        final MissingFirstParent skipping = Robolectric.buildActivity(MissingFirstParent.class).setup().get();
        // The first name fails to load and is skipped, so Gallery209791 still resolves and the
        // arrow shows.
        assertTrue(hasUpArrow(skipping));
        shadowOf(skipping).clickMenuItem(android.R.id.home);
        assertEquals(Gallery209791.class.getName(), shadowOf(skipping).getNextStartedActivity().getComponent().getClassName());

        final NoParent orphan = Robolectric.buildActivity(NoParent.class).setup().get();
        // No name loads, so findParentClass returns null: there is no arrow, and home falls
        // through to the default handling without starting or finishing anything.
        assertFalse(hasUpArrow(orphan));
        shadowOf(orphan).clickMenuItem(android.R.id.home);
        assertNull(shadowOf(orphan).getNextStartedActivity());
        assertFalse(orphan.isFinishing());
    }
}
