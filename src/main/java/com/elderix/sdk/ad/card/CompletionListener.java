/*
 * Forwards MediaPlayer completion to the owning AbstractOverlayView's handleCompletion, so the
 * view reacts when playback finishes.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	final AbstractOverlayView videoView;
	
	CompletionListener(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		this.videoView.handleCompletion();
	}
}
