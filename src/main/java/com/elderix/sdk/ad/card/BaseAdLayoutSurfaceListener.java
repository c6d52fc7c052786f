/*
 * Waits for the TextureView's surface: when the texture becomes available, it wraps it in a
 * Surface on the owner, sets surfaceReady, and plays the video at once if playback was already
 * requested.
 */
package com.elderix.sdk.ad.card;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class BaseAdLayoutSurfaceListener implements TextureView.SurfaceTextureListener
{

final BaseAdLayout owner;

BaseAdLayoutSurfaceListener(BaseAdLayout owner)
{
    super();
    this.owner = owner;
}

@Override
public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
{
}

@Override
public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
{
}

@Override
public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
{
    // Returning false means the TextureView does not release the SurfaceTexture itself.
    return false;
}

@Override
public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
{
    this.owner.surface = new Surface(surfaceTexture);
    this.owner.surfaceReady = true;
    if (this.owner.playRequested)
    {
        this.owner.playVideo();
    }
}
}
