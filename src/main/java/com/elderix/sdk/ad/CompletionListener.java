/*
 * Handles the end of one pass of a video for VideoPlayer. It closes the current progress record
 * and tells the playback callback. It then either replays the clip or hands completion to the
 * caller's listener. A replay happens only when the player is set to loop and the app is not
 * reported as in the background. Each replay opens a new progress record with the same profile,
 * placement and tracking key.
 */
package com.elderix.sdk.ad;

import android.media.MediaPlayer;

import com.elderix.sdk.placement.AdProfile;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
   final VideoPlayer videoPlayer;
   private final VideoPlayer.PlaybackCallback callback;
   private final MediaPlayer.OnCompletionListener listener;
   private final AdProfile profile;
   private final int placementId;
   private final String trackingKey;

   CompletionListener(VideoPlayer videoPlayer, VideoPlayer.PlaybackCallback callback, MediaPlayer.OnCompletionListener listener, AdProfile profile, int placementId, String trackingKey) {
      this.videoPlayer = videoPlayer;
      this.callback = callback;
      this.listener = listener;
      this.profile = profile;
      this.placementId = placementId;
      this.trackingKey = trackingKey;
   }

   public final void onCompletion(MediaPlayer player) {
      // reset reports the played time of the pass that just ended before clearing the record.
      this.videoPlayer.progress.reset();
      if(this.callback != null) {
         this.callback.onFinished();
      }

      AppStateTracker.AppState appState = AdManager2.getInstance(this.videoPlayer.context).getUpdatedTime();
      if(this.videoPlayer.looping) {
         // Looping stops while the app is in the background.
         if(appState != null && appState.getState() == AppStateTracker.AppState.ForegroundState.BACKGROUND) {
            if(this.listener != null) {
               this.listener.onCompletion(player);
            }
         } else {
            this.videoPlayer.progress.start(this.profile, this.placementId, this.trackingKey);
            // An unmuted replay counts as heard at once, the same way play() treats a nonzero
            // volume.
            if(!this.videoPlayer.muted) {
               this.videoPlayer.progress.reported = true;
            }

            // Replaying by hand instead of with MediaPlayer looping gives every pass its own
            // progress report.
            player.seekTo(0);
            player.start();
         }
      } else if(this.listener != null) {
         this.listener.onCompletion(player);
      }

   }
}
