/*
 * Answers whether any installed activity handles ACTION_SET_WALLPAPER, and opens it; forcesPicker
 * gives the same answer as hasFallback.
 */
package com.mivorio.dev674155.app799718;

import android.app.Activity;
import android.content.Intent;

/** The system's own wallpaper picker, used where the app cannot hand the photo on. */
public final class WallpaperFallbacks {

    private WallpaperFallbacks() {
    }

    /** True when the picker is to be used in place of setting the wallpaper directly. */
    public static boolean forcesPicker() {
        return hasFallback();
    }

    /**
     * Depends on MivorioApplication.onCreate having run, since getInstance is null before it.
     */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(final Activity activity) {
        // startActivity throws ActivityNotFoundException if nothing handles the action, so check
        // hasFallback first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
