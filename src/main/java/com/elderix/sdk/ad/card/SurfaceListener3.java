/*
 * Tracks the TextureView's surface for the card: it wraps a new texture in a Surface, marks it
 * ready, and starts playback at once if activate has already run.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class SurfaceListener3 implements TextureView.SurfaceTextureListener {
	final VideoCard owner;
	SurfaceListener3(VideoCard card) {
		this.owner = card;
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		owner.surface = new Surface(surface);

		owner.surfaceReady = true;
		
		// activate covers the other order: if the surface arrives first, activate starts playback
		// itself.
		if(owner.started2) {
			owner.playNow();
		}
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surface,
			int width, int height) {
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets TextureView release the texture itself.
		owner.surfaceReady = false;
		// The Surface wrapper from onSurfaceTextureAvailable is released here, and surfaceReady is
		// already false, so activate will not start playback until a new texture arrives.
		owner.surface.release();
		return true;
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
}
