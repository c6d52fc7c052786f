/*
 * Once the player is prepared, starts ProgressPoller after 33 ms, but only while the banner is
 * active and has a handler, so an inactive banner never starts polling.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class PreparedListener2
  implements MediaPlayer.OnPreparedListener
{
  final EndCardVideoBanner banner;

  PreparedListener2(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final void onPrepared(MediaPlayer player)
  {
    if ((this.banner.handler != null) && (this.banner.active))
      this.banner.handler.postDelayed(this.banner.progressPoller, 33L);
  }
}
