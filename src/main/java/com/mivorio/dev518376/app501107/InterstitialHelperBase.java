/*
 * Static state shared across the app, plus a receiver that captures an audio item. When a matching
 * broadcast reports the Paused playback state while awaitingAudioItem is set, it stores the
 * intent's parcelable AudioItem in currentAudioItem and clears the flag. It ignores other states
 * and actions.
 */
package com.mivorio.dev518376.app501107;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase
{
	static AudioItem currentAudioItem;

	static android.support.v4.content.LocalBroadcastManager broadcastManager;
	static AudioServiceReceiver audioServiceReceiver;
	static boolean awaitingAudioItem;

	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				String action = intent.getAction();

				if ("".equals(action))
				{
					String audioIntentKey = intent.getStringExtra("");

					// Enum.valueOf throws if the extra is null or not the name of a PlaybackState
					// constant.
					switch (AudioPlayer.PlaybackState.valueOf(audioIntentKey))
					{
						case Paused:
							if (awaitingAudioItem)
							{
								currentAudioItem = (AudioItem) intent.getParcelableExtra("");
								awaitingAudioItem = false;
							}
							break;

						default:
							break;
					}
				}
			}
		}
	}
}
