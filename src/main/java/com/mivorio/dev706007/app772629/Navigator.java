package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.content.Intent;

/**
 * Runs each navigation through the interstitial helper, which decides when it happens.
 */
public final class Navigator {

	private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();

	public static void startActivity(final Activity activity, final Intent intent) {
		interstitialHelper.showAd(new Runnable() {
			@Override
			public void run() {
				activity.startActivity(intent);
			}
		});
	}
}
