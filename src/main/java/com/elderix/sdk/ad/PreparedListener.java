/*
 * Starts playback as soon as the MediaPlayer is prepared, then passes the event on to the caller's
 * listener if there is one, so that listener sees a started player.
 */
package com.elderix.sdk.ad;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
   final VideoPlayer videoPlayer;
   private final MediaPlayer.OnPreparedListener listener;

   PreparedListener(VideoPlayer videoPlayer, MediaPlayer.OnPreparedListener listener) {
      this.videoPlayer = videoPlayer;
      this.listener = listener;
   }

   public final void onPrepared(MediaPlayer player) {
      player.start();
      if(this.listener != null) {
         this.listener.onPrepared(player);
      }

   }
}
