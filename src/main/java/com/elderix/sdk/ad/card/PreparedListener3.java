/*
 * Forwards MediaPlayer's prepared event to the card's handler as a PreparedRunnable; with no
 * handler the event is dropped.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;

final class PreparedListener3 implements OnPreparedListener {
	final VideoCard owner;
	PreparedListener3(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		if(owner.handler != null) {
			owner.handler.post(new PreparedRunnable(this));
		}
	}
}
