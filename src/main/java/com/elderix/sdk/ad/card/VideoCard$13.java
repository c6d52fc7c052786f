/*
 * Ties a VideoCard's output Surface to the TextureView's lifetime. A Surface is built when the
 * texture appears and released when it goes, and the owner's surfaceReady flag records which state
 * applies.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class VideoCard$13 implements TextureView.SurfaceTextureListener {
  final VideoCard owner;

  VideoCard$13(VideoCard card) {
    this.owner = card;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture texture) {}

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

  /**
   * Returning true lets TextureView release the texture itself.
   */
  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    this.owner.surfaceReady = false;
    this.owner.surface.release();
    return true;
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    this.owner.surface = new Surface(texture);
    this.owner.surfaceReady = true;
    // A play requested before the texture existed starts here, after both the surface and the flag
    // are set.
    if(this.owner.playRequested) {
      this.owner.playNow();
    }
    this.owner.onSurfaceAvailable();
  }
}
