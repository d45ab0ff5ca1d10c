package com.mivorio.dev706007.app772629;

import android.content.res.Resources;

public final class DisplayDensity {

	/**
	 * The display's density in dots per inch.
	 */
	public static int density() {
		return Resources.getSystem().getDisplayMetrics().densityDpi;
	}
}
