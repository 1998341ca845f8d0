// Stand-in for the host's android.app.wallpaper.WallpaperDescription (API 36): Robolectric 4.18.1's
// WallpaperManager shadow names it, and android-all 15 lacks it. Empty; on the test class path only.
package android.app.wallpaper;

/**
 * Empty here, unlike the platform class, which has members.
 */
public final class WallpaperDescription {
}
