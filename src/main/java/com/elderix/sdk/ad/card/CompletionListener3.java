/*
 * Forwards MediaPlayer completion to the card's handler as a CompletionRunnable, so the stop runs
 * on the handler's thread; with no handler the event is dropped.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

final class CompletionListener3 implements OnCompletionListener {
	final VideoCard owner;
	CompletionListener3(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		if(owner.handler != null) {
			owner.handler.post(new CompletionRunnable(this, mp));
		}
	}
}
