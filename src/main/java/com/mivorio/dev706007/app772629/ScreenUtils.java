/*
 * Reads screen facts from a Context's resources. The size class comes from the configuration's
 * screenLayout bits, and the width in pixels comes from the display metrics.
 */
package com.mivorio.dev706007.app772629;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

	/**
	 * True on a large or xlarge screen.
	 */
	public static boolean isTablet(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
