/*
 * Passes the current playback position to each of the banner's progress listeners, then reposts
 * itself after 500 ms until resetPlayback removes it.
 */
package com.elderix.sdk.ad.card;

final class ProgressUpdater
  implements Runnable
{
  final EndCardVideoBanner banner;

  ProgressUpdater(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void run()
  {
    int position = this.banner.eventTracker.getPosition();

    for (ProgressListener listener : this.banner.actions)
      listener.onProgress(position);
    if (this.banner.handler != null)
    {
      this.banner.handler.postDelayed(this.banner.progressUpdater, 500L);
    }
  }
}
