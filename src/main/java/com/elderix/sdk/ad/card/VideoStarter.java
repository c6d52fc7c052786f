/*
 * Task behind scheduleStart: starts the banner's video through the shared event tracker. Any
 * playback already running for this banner is stopped first. The file at the device storage path
 * plus the asset's file name is then played with the banner's prepared, completion and error
 * listeners and a PlaybackCallback for repeats. Without a tracker or a surface, it does nothing.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.util.DeviceInfo2;

final class VideoStarter
  implements Runnable
{
  final EndCardVideoBanner banner;

  VideoStarter(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void run()
  {
    if ((this.banner.eventTracker == null) || (this.banner.surface == null))
    {
      return;
    }

    if (this.banner.eventTracker.isPlayingFor(this.banner.uniqueId))
    {
      this.banner.eventTracker.stop(this.banner.uniqueId);
    }

    AdProfile.VideoItem video = (AdProfile.VideoItem)this.banner.adSpec.getAsset(AdProfile.AdFormat.VIDEO);

    this.banner.eventTracker.play(this.banner.uniqueId, this.banner.cacheKey, this.banner.adSpec, this.banner.slotIndex, this.banner.surface, 0.0F, DeviceInfo2.getInstance(this.banner.activity).getStoragePath() + video.getFileName(), true, this.banner.preparedListener, this.banner.completionListener, this.banner.errorListener, new PlaybackCallback(this));
  }
}
