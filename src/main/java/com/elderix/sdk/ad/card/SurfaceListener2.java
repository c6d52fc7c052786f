/*
 * Links the texture view's surface lifecycle to the banner. When the texture becomes available, it
 * wraps a Surface around it, marks it ready and, if the banner is already active, schedules
 * playback. When the texture is destroyed, it clears the flag and releases the Surface, so
 * activate will not schedule playback until a new texture arrives. Size changes and frame updates
 * are ignored.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

final class SurfaceListener2
  implements TextureView.SurfaceTextureListener
{
  final EndCardVideoBanner banner;

  SurfaceListener2(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
  {
    this.banner.surface = new Surface(surface);
    this.banner.surfaceReady = true;

    if (this.banner.active)
      this.banner.scheduleStart();
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
  {
  }

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
  {
    // Returning true lets TextureView release the texture itself.
    this.banner.surfaceReady = false;
    this.banner.surface.release();
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture surface)
  {
  }
}
