package android.app.wallpaper;

/**
 * Host work-around: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which
 * android-all 35 lacks; without it WallpaperManager.getInstance throws NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
