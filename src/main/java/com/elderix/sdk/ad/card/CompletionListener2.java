/*
 * Forwards MediaPlayer completion to the banner, which clears its started flag, calls every
 * progress listener's onFinish and stops its polling tasks.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class CompletionListener2
  implements MediaPlayer.OnCompletionListener
{
  final EndCardVideoBanner banner;

  CompletionListener2(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void onCompletion(MediaPlayer player)
  {
    this.banner.resetPlayback();
  }
}
