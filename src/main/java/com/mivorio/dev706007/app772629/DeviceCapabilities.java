package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;

public final class DeviceCapabilities {

	/**
	 * True when this device has no wallpaper, or this user may not set it.
	 */
	public static boolean isWallpaperDisabled() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
	}

	/**
	 * A chooser that shares the app by name.
	 */
	public static Intent createShareIntent(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
		return Intent.createChooser(intent, activity.getString(R.string.share_using));
	}
}
