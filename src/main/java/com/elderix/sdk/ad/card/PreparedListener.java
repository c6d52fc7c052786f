/*
 * Relays the MediaPlayer prepared event to AbstractOverlayView.access$2300 with the owning view;
 * the MediaPlayer argument is not used.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	final AbstractOverlayView videoView;
	
	PreparedListener(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		AbstractOverlayView.access$2300(this.videoView);
	}
}
