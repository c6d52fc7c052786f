/*
 * Turns an available TextureView surface into a Surface for the owner. It starts playback at once
 * if the player has already been prepared, and it ignores size changes and frame updates.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class FadeOutListener4SurfaceListener implements TextureView.SurfaceTextureListener {
    final FadeOutListener4 owner;

    FadeOutListener4SurfaceListener(FadeOutListener4 fadeOutListener4) {
        this.owner = fadeOutListener4;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the texture view does not release the SurfaceTexture on destroy,
        // so its release is left to the holder.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.owner.surface = new Surface(surface);
        this.owner.surfaceReady = true;
        // Covers the case where preparing finishes before the surface appears. The surface is
        // stored and flagged first, so playSurface finds it already set.
        if (this.owner.prepared) {
            this.owner.playSurface();
        }
    }
}
