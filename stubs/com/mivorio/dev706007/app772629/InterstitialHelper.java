/*
 * Stand-in for the ad network's interstitial helper: with no ad network it never has an ad, so
 * InterstitialHelperBase.showAd runs each action at once.
 */
package com.mivorio.dev706007.app772629;

import android.app.Activity;

public final class InterstitialHelper extends InterstitialHelperBase {

	@Override
	protected boolean canShow() {
		return false;
	}

	@Override
	protected int getState() {
		return AdState.DISMISSED;
	}

	@Override
	protected void loadAd() {
	}

	@Override
	protected boolean isLoading() {
		return false;
	}

	@Override
	protected boolean isAdLoaded() {
		return false;
	}

	@Override
	protected boolean tryShowAd(Activity context) {
		return false;
	}
}
