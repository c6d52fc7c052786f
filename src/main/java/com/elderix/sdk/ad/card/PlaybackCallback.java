/*
 * Handles the player's repeat callback for a video started by VideoStarter: on each repeat, the
 * viewability tracker is completed and restarted, while the impression tracker only gets a
 * completion.
 */
package com.elderix.sdk.ad.card;

import com.elderix.sdk.ad.VideoPlayer;

final class PlaybackCallback
  implements VideoPlayer.RepeatListener
{
  final VideoStarter starter;

  PlaybackCallback(VideoStarter starter)
  {
    this.starter = starter;
  }

  @Override
  public final void onRepeat()
  {
    if (this.starter.banner.viewabilityTracker != null)
    {
      this.starter.banner.viewabilityTracker.notifyComplete();
      this.starter.banner.viewabilityTracker.notifyStart();
    }

    if (this.starter.banner.impressionTracker != null)
      this.starter.banner.impressionTracker.notifyComplete();
  }
}
