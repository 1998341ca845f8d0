/*
 * Fills a layout with a single dark-grey bar, 50 dp tall and as wide as the layout, with the word
 * "Ad" centred in white; the position argument does not change what is drawn.
 */
package com.mivorio.dev674155.app799718;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev674155.app799718.ads.AdPosition;

/**
 * Stand-in for the ad network's banner: no network is called. It shows one plain placeholder bar
 * with the word "Ad" in the given layout; a later load replaces it.
 */
public final class AdBanner {

    private AdBanner() {
    }

    /**
     * Uses UP as the position when the caller gives none.
     */
    public static void load(final Activity activity, final LinearLayout layout) {
        load(activity, layout, AdPosition.UP);
    }

    /** The position is where the network would anchor its banner; the placeholder fills the layout. */
    public static void load(final Activity activity, final LinearLayout layout, final AdPosition position) {
        final TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        // Converts 50 dp to pixels for this screen's density, so at density 2.0 the bar is 100 px
        // tall.
        final int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        // Clearing first keeps exactly one child however often load runs, which the tests check as
        // a child count of 1.
        layout.removeAllViews();
        layout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
