/*
 * Asks the system WallpaperManager, through the application instance, whether wallpapers are
 * unsupported or setting them is disallowed; either one counts as restricted.
 */
package com.mivorio.dev674155.app799718;

import android.app.WallpaperManager;

public final class WallpaperRestrictions {

    private WallpaperRestrictions() {
    }

    /** True where this device won't let the app set a wallpaper. */
    public static boolean isRestricted() {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
