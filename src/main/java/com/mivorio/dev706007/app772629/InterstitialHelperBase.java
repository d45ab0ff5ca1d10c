package com.mivorio.dev706007.app772629;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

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
	 * The queued action is released only if the ad failed while showing.
	 */
	protected final void onAdFailed()
	{
		if ( getState() == AdState.SHOWING )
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
	 * The action is cleared only after run() returns, so each queued action runs at most once.
	 */
	private void runPendingAction()
	{
		if ( pendingAction != null )
		{
			pendingAction.run();
			pendingAction = null;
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
					String mStateString = intent.getStringExtra( "" );

					// valueOf throws if the extra is missing or names no PlaybackState constant.
					switch ( AudioService.PlaybackState.valueOf( mStateString ) ) {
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
	 * Under a lock on manager.a, removes the receiver's entry there and sets c on each of its
	 * records. It also removes matching records from each action's list in manager.b and drops a
	 * list once it is empty.
	 */
	static void unregisterAudioReceiver()
	{
		if ( audioReceiver != null ) {
			try {
				// Remove the receiver's records from the local broadcast manager
				LocalBroadcastManager manager = broadcastManager;
				AudioServiceReceiver receiver = audioReceiver;
				synchronized ( manager.a ) {
					ArrayList<LocalBroadcastManager.ReceiverRecord> records = manager.a.remove( receiver );
					if ( records != null ) {
						for ( int i = records.size() - 1; i >= 0; i-- ) {
							LocalBroadcastManager.ReceiverRecord record = records.get( i );
							record.c = true;
							for ( int j = 0; j < record.a.countActions(); j++ ) {
								String action = record.a.getAction( j );
								ArrayList<LocalBroadcastManager.ReceiverRecord> actionRecords = manager.b.get( action );
								if ( actionRecords != null ) {
									// Walks backwards so that remove(k) does not shift entries not
									// yet visited.
									for ( int k = actionRecords.size() - 1; k >= 0; k-- ) {
										LocalBroadcastManager.ReceiverRecord actionRecord = actionRecords.get( k );
										if ( actionRecord.b == receiver ) {
											actionRecord.c = true;
											actionRecords.remove( k );
										}
									}
									if ( actionRecords.size() <= 0 ) {
										manager.b.remove( action );
									}
								}
							}
						}
					}
				}
			} catch ( IllegalArgumentException e ) {
				Log.e( "InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + e.getMessage() );
				e.printStackTrace();
			}
			// Cleared even after an IllegalArgumentException, so a second call does nothing.
			audioReceiver = null;
		}
	}
}
