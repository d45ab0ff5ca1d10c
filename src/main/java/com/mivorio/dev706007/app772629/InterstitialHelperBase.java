package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

/**
 * Base class for interstitial ad helpers.
 */

@SuppressWarnings("MagicNumber")
public abstract class InterstitialHelperBase
{
	/** Whether interstitials are turned on for this provider */
	boolean enabled = true;
	
	private Runnable pendingAction;

	static LocalBroadcastManager broadcastManager;
	static Context appContext;

	static boolean awaitingAudioItem;
	static AudioItem audioItem;

	static AudioServiceReceiver audioReceiver;

	protected abstract boolean canShow();

	protected abstract int getState();
	protected abstract void loadAd();

	protected abstract boolean isLoading();

	protected abstract boolean isAdLoaded();
	protected abstract boolean tryShowAd( Activity context );
	protected void onAdShown() {}

	/**
	 * A failure while loading or showing releases the queued action.
	 */
	protected final void onAdFailed()
	{
		if ( getState() == AdState.LOADING || getState() == AdState.SHOWING )
		{
			runPendingAction();
		}
		AdBanner.onInterstitialFinished();
	}

	/**
	 * A dismissal while loading or showing releases the queued action.
	 */
	protected final void onAdDismissed()
	{
		if ( getState() == AdState.LOADING || getState() == AdState.SHOWING )
		{
			runPendingAction();
		}
		AdBanner.onInterstitialFinished();
	}

	/**
	 * The action is cleared before it runs, so each queued action runs at most once and an action
	 * that it queues in turn is kept.
	 */
	private void runPendingAction()
	{
		if ( pendingAction != null )
		{
			Runnable action = pendingAction;
			pendingAction = null;
			action.run();
		}
	}

	/**
	 * Invoked to display an interstitial ad.
	 * <p>The action is queued and run right away when the helper is in the dismissed state, when
	 *    {@link #canShow()} returns false, or when the helper is in the ready state.</p>
	 *     
	 * @param action The runnable action to be executed.
	 * @return the result of {@link #canShow()}.
	 */
	public final boolean showAd( Runnable action )
	{
		// Queue the action right away
		pendingAction = action;

		if ( getState() == AdState.DISMISSED )
		{
			// In the dismissed state, run the pending action immediately.
			runPendingAction();
            AdBanner.onInterstitialFinished();
		}
		
		boolean canShow = canShow();

		// When canShow() is false or the ad is ready, the action runs now. Otherwise it waits for
		// onAdDismissed or onAdFailed. A later showAd call replaces an action still waiting.
		if ( !canShow || getState() == AdState.READY )
		{
			runPendingAction();
            AdBanner.onInterstitialFinished();
        }
		
		return canShow;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context context, Intent intent )
		{
			if ( intent != null ) {
				if ( "".equals( intent.getAction() ) ) {
					String stateString = intent.getStringExtra( "" );

					// valueOf throws if the extra is missing or names no PlaybackState constant.
					switch ( PlaybackStates.PlaybackState.valueOf( stateString ) ) {
						case Preparing:
							break;

						case Stopped:
							break;

						case Paused:
							// Only the first Paused broadcast after awaitingAudioItem is set
							// stores the item.
							if ( awaitingAudioItem )
							{
								audioItem = intent.getParcelableExtra( "" );
								awaitingAudioItem = false;
							}
							break;

						case Playing:
							break;
					}
				}
			}
		}
	}

	/**
	 * Unregisters the audio receiver from the local broadcast manager.
	 */
	static void unregisterAudioReceiver()
	{
		if ( audioReceiver != null ) {
			try {
				broadcastManager.unregisterReceiver( audioReceiver );
			} catch ( IllegalArgumentException e ) {
				Log.e( "InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage() );
				e.printStackTrace();
			}
			// Cleared even after an IllegalArgumentException, so a second call does nothing.
			audioReceiver = null;
		}
	}
}
