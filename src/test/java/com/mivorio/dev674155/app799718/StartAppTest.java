/*
 * Resolves the app's launcher activity through the package manager, starts it with the launcher
 * intent, prints what its first screen shows and then checks it. The wait covers the whole grid
 * and the last thumbnail, because thumbnails arrive from a background decode after the cells bind.
 */
package com.mivorio.dev674155.app799718;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would and prints its first screen: `mvn -q test -Dtest=StartAppTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensTheIndexWithTitleThumbnailsAndBanner() throws Exception {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setPackage limits the query to this app, and the first match is taken as the launcher
        // screen.
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        @SuppressWarnings("unchecked")
        final Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        final AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, launcher).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler);
        final String[] files = activity.getResources().getStringArray(R.array.Gallery209791_photo_index_files);
        // Waits for one cell per entry of the photo file array and for the last cell's thumbnail
        // to be decoded before anything is read.
        TestSupport.idleUntil(() -> grid.getChildCount() == files.length
                && ((ImageView) grid.getChildAt(files.length - 1).findViewById(R.id.thumbnail)).getDrawable() != null);

        final ActionBar bar = activity.getSupportActionBar();
        final LinearLayout ads = activity.findViewById(R.id.contentAdLayout);
        System.out.println("Screen: " + screen.getSimpleName() + ", title \"" + bar.getTitle() + "\"");
        for (int i = 0; i < grid.getChildCount(); i++) {
            final ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Intrinsic sizes show the sampled-down thumbnail, e.g. 500x400 for a 1000x800 asset
            // decoded at a sample of 2.
            System.out.println("Thumbnail " + (i + 1) + ": " + files[i] + ", "
                    + thumbnail.getDrawable().getIntrinsicWidth() + "x" + thumbnail.getDrawable().getIntrinsicHeight());
            assertNotNull(thumbnail.getDrawable());
        }
        System.out.println("Banner: \"" + ((TextView) ads.getChildAt(0)).getText() + "\" (" + ads.getChildCount() + " view)");

        assertEquals(Gallery209791.class, screen);
        assertEquals("Gallery", bar.getTitle());
        // A single banner child shows that the ad load replaced the layout's content instead of
        // adding to it.
        assertEquals(1, ads.getChildCount());
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText());
        // The index is its own parent: no up arrow.
        assertFalse((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }
}
