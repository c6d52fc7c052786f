/*
 * Stores a Surface built from the TextureView's SurfaceTexture in the overlay view and starts
 * playback when the surface arrives while the view is active.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class SurfaceListener implements TextureView.SurfaceTextureListener {
	final AbstractOverlayView videoView;
	
	SurfaceListener(AbstractOverlayView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		this.videoView.surface = new Surface(surfaceTexture);
		this.videoView.surfaceReady = true;
		
		// Playback starts here only when the view is active and has not started yet; otherwise
		// surfaceReady just records that the surface exists.
		if(!this.videoView.playbackStarted && this.videoView.active) {
			this.videoView.startPlayback();
		}
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		// Returning false tells the TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
		
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
		
	}
}
