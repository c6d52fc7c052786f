/*
 * Starts or restarts the owner's video. When both the player and the surface exist, it stops the
 * track if it is already playing, then plays the VIDEO asset's file at startPosition on the
 * owner's surface with the owner's prepared, completion and error listeners. When the impression
 * callback reports done, it resets and refreshes the handler and releases the drawable loader.
 * With no player or surface it does nothing.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.ad.ImpressionLimiter;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.ToastTimer;

class PlaybackStarter implements Runnable
{
    final BaseAdLayout owner;

    PlaybackStarter(BaseAdLayout owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (this.owner.player != null && this.owner.surface != null)
        {
            if (this.owner.player.isPlaying(this.owner.trackIndex))
            {
                this.owner.player.stop(this.owner.trackIndex);
            }

            AdProfile.VideoItem video = (AdProfile.VideoItem)this.owner.adProfile.getAsset(AdProfile.AdFormat.VIDEO);
            // The file path is the storage path joined directly to the asset's file name, with no
            // separator inserted between them.
            this.owner.player.play(this.owner.trackIndex, this.owner.textureView, this.owner.adProfile, this.owner.startPosition, this.owner.surface, 0.0F, "" + ToastTimer.getInstance(owner.context).getStoragePath() + video.getFileName(), true, this.owner.preparedListener, this.owner.completionListener, this.owner.errorListener, new ImpressionLimiter.ImpressionCallback()
            {
                @Override
                public void onDone()
                {
                    if (owner.handler != null)
                    {
                        owner.handler.reset();
                        owner.handler.refresh();
                    }

                    if (owner.drawableLoader != null)
                    {
                        owner.drawableLoader.release();
                    }
                }
            });
        }
    }
}
