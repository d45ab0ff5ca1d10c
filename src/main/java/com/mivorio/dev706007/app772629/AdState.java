package com.mivorio.dev706007.app772629;

/**
 * The states of an interstitial ad, as {@link InterstitialHelperBase#getState()} reports them.
 */
public final class AdState {
	public static final int LOADING = 0;
	public static final int READY = 1;
	public static final int SHOWING = 2;
	public static final int DISMISSED = 3;
}
