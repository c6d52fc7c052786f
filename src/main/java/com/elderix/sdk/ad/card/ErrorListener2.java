/*
 * Forwards MediaPlayer errors to the banner's handleError, whose result tells MediaPlayer whether
 * the error counts as handled.
 */
package com.elderix.sdk.ad.card;

import android.media.MediaPlayer;

final class ErrorListener2
  implements MediaPlayer.OnErrorListener
{
  final EndCardVideoBanner banner;

  ErrorListener2(EndCardVideoBanner banner)
  {
    this.banner = banner;
  }

  @Override
  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    return this.banner.handleError();
  }
}
