/*
 * Every 33 ms, checks whether this banner's video is playing and past position 100, then calls
 * onVideoStarted once; it stops without further posts if the banner turns inactive or lacks a
 * tracker or handler.
 */
package com.elderix.sdk.ad.card;

final class ProgressPoller
  implements Runnable
{
  final EndCardVideoBanner banner;

  ProgressPoller(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void run()
  {
    if ((this.banner.eventTracker == null) || (this.banner.handler == null) || (!this.banner.active))
    {
      return;
    }

    // Keep polling until playback has actually advanced
    if ((this.banner.eventTracker.isPlayingFor(this.banner.uniqueId)) && (this.banner.eventTracker.getPosition() > 100))
    {
      this.banner.onVideoStarted();
    }
    else
    {
      this.banner.handler.postDelayed(this.banner.progressPoller, 33L);
    }
  }
}
