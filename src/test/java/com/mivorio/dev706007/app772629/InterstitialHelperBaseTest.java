/*
 * Checks how InterstitialHelperBase decides when a navigation action runs. It uses a subclass
 * whose state and canShow flag the test sets directly, and whose ad never shows. runs counts the
 * calls of two distinct actions, so each assertion states how often, and which, action ran.
 */
package com.mivorio.dev706007.app772629;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import org.junit.Test;

public class InterstitialHelperBaseTest {

	/** A helper whose state the test sets. */
	static final class Helper extends InterstitialHelperBase {
		/**
		 * Starts as LOADING with canShow true. The tests expect showAd to hold the action back in
		 * this case until onAdDismissed or onAdFailed.
		 */
		int state = AdState.LOADING;
		boolean canShow = true;

		@Override
		protected boolean canShow() {
			return canShow;
		}

		@Override
		protected int getState() {
			return state;
		}

		@Override
		protected void loadAd() {
		}

		@Override
		protected boolean isLoading() {
			return state == AdState.LOADING;
		}

		@Override
		protected boolean isAdLoaded() {
			return state == AdState.READY;
		}

		@Override
		protected boolean tryShowAd(Activity context) {
			// Showing always fails here. READY with canShow true is therefore expected to run the
			// action at once.
			return false;
		}
	}

	private final Helper helper = new Helper();
	private final int[] runs = new int[2];

	private Runnable action(final int i) {
		return new Runnable() {
			@Override
			public void run() {
				runs[i]++;
			}
		};
	}

	@Test
	public void actionRunsOnceAtOnceWhenDismissedUnableOrReady() {
		helper.state = AdState.DISMISSED;
		helper.canShow = false;
		helper.showAd(action(0));
		assertArrayEquals(new int[]{1, 0}, runs);
		helper.state = AdState.LOADING;
		helper.showAd(action(0));
		assertArrayEquals(new int[]{2, 0}, runs);
		helper.canShow = true;
		helper.state = AdState.READY;
		helper.showAd(action(0));
		assertArrayEquals(new int[]{3, 0}, runs);
	}

	@Test
	public void waitingActionRunsOnceOnDismissal() {
		helper.showAd(action(0));
		assertArrayEquals(new int[]{0, 0}, runs);
		helper.onAdDismissed();
		// The second dismissal must not run the action again: a waiting action is released only
		// once.
		helper.onAdDismissed();
		assertArrayEquals(new int[]{1, 0}, runs);
		helper.state = AdState.SHOWING;
		helper.showAd(action(0));
		helper.onAdDismissed();
		assertArrayEquals(new int[]{2, 0}, runs);
	}

	@Test
	public void failureWhileLoadingOrShowingReleasesTheWaitingAction() {
		helper.showAd(action(0));
		helper.onAdFailed();
		assertArrayEquals(new int[]{1, 0}, runs);
		helper.state = AdState.SHOWING;
		helper.showAd(action(0));
		helper.onAdFailed();
		helper.onAdFailed();
		assertArrayEquals(new int[]{2, 0}, runs);
	}

	@Test
	public void laterShowAdReplacesWaitingAction() {
		helper.showAd(action(0));
		// Only the latest action is kept, so the first one never runs.
		helper.showAd(action(1));
		helper.onAdDismissed();
		assertArrayEquals(new int[]{0, 1}, runs);
	}
}
