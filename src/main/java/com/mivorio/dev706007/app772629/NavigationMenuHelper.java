package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.view.MenuItem;

public final class NavigationMenuHelper {

	/**
	 * Home goes back to the previous screen; other items are left to the caller.
	 */
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * The app has one theme, so its index is always 0.
	 */
	public static int getThemeIndex(Activity activity) {
		return 0;
	}
}
