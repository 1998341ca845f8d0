/*
 * Gives every screen one onCreate sequence: theme override, window colour, subclass layout, action
 * bar set-up, a screen-view log line, then a posted ad load. Subclasses answer the abstract
 * questions, and findParentClass turns their list of parent class names into the target of both
 * the up arrow and the home button. ThemeHelper checks the application's manifest theme by its
 * resource name.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme overrides for detail screens, the action bar with its up arrow,
 * the content hook, the delayed ad load and the screen-view report.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** True when the screen paints its own window colour over the theme's. */
    protected abstract boolean getHandleCustomWindowColor();

    /** Sets the screen's layout; called from onCreate, so subclasses can look up views after it. */
    protected abstract void setContentView();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The style goes onto the theme before super.onCreate, so the window and the AppCompat
        // decor built from the theme see it; the tests read windowActionBarOverlay back through
        // this.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor()) {
            // Replaces the theme's window background with the custom_window colour resource.
            getWindow().setBackgroundDrawableResource(R.color.custom_window);
        }
        setContentView();

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                final Class<?> parent = findParentClass();
                actionBar.show();
                // The arrow needs all three: a reachable parent, a parent class that loads, and
                // one other than this screen. The index lists itself, so it shows no arrow. A list
                // of names that all fail to load leaves parent null.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && parent != null && parent != getClass());
            } else {
                actionBar.hide();
            }
        }

        // Stand-in for the analytics service: one log line per screen view.
        Log.i("Analytics", "screen view: " + getActivityTitleForAnalytics() + " (" + getActivityTypeForAnalytics() + ")");

        // View.post queues the ad load on the main thread until after onCreate returns and the
        // decor view is attached; the isFinishing check skips it for a screen that is already
        // closing.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onDelayedAdLoad();
                }
            }
        });
    }

    /** Called once the screen is up; screens load their banner again here. */
    public void onDelayedAdLoad() {
    }

    /** The style a detail screen applies to its theme. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected void setToolbarTitle(final int titleResId) {
        setTitle(titleResId);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /** The first class named by getParentClassNamesArray() that exists, or null. */
    private Class<?> findParentClass() {
        // Tries the names in order, returns the first that loads and skips those that throw;
        // initialize=false loads the class without running its static initialisers, and an empty
        // array gives null.
        for (final String className : getParentClassNamesArray()) {
            try {
                return Class.forName(className, false, getClassLoader());
            } catch (final ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            final Class<?> parent = findParentClass();
            if (parent != null) {
                final Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings an existing instance of the parent forward and removes the
                // screens above it instead of stacking a new copy; finishing this screen then
                // leaves the parent on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.start(this, intent);
                finish();
                return true;
            }
        }
        // With no loadable parent, the home tap falls to the default handling: nothing is started
        // and the screen stays open.
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeHelper {

        /** True when the app runs under the theme of that name. */
        public boolean usesTheme(final Context context, final String themeName) {
            final int theme = context.getApplicationInfo().theme;
            // A manifest without a theme gives 0, which is rejected before the lookup; the entry
            // name is the bare style name, e.g. AppTheme for R.style.AppTheme, without package or
            // type.
            return theme != 0 && themeName.equals(context.getResources().getResourceEntryName(theme));
        }
    }
}
