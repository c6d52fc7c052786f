/*
 * Forwards MediaPlayer errors to the owning view's handleError; its boolean goes back to the
 * player, where false also leads to the completion listener being called.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	final AbstractOverlayView videoView;
	
	ErrorListener(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		return this.videoView.handleError();
	}
}
