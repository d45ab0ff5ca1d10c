package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Looks up the apps that can take a photo as the wallpaper, and opens the wallpaper picker.
 */
public final class WallpaperFallback {

	/**
	 * True when some app takes an image through ACTION_ATTACH_DATA ("Set as").
	 */
	public static boolean supportsSetAsChooser() {
		Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
		intent.setType("image/*");
		return hasHandler(intent);
	}

	/**
	 * True when some app handles ACTION_SET_WALLPAPER.
	 */
	public static boolean hasWallpaperPicker() {
		return hasHandler(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void showWallpaperPicker(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static boolean hasHandler(Intent intent) {
		PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
		return !packageManager.queryIntentActivities(intent, 0).isEmpty();
	}
}
