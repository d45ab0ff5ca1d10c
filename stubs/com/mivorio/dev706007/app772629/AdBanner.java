/*
 * Stand-in for the ad network's banner: no ad network is reached. It puts a plain placeholder bar
 * with the word "Ad" where the banner goes.
 */
package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdBanner {

	/**
	 * Puts the placeholder banner into the layout, replacing an earlier one.
	 */
	public static void show(Activity activity, LinearLayout layout) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		layout.removeAllViews();
		layout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
		show(activity, layout);
	}

	/** Nothing to fetch without an ad network. */
	public static void load() {
	}

	/** Nothing waits on an interstitial without an ad network. */
	public static void onInterstitialFinished() {
	}
}
