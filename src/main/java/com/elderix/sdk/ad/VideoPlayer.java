/*
 * Wraps one MediaPlayer that plays one ad video at a time on a Surface, identified by a source
 * string. play stops the current source, opens a PlaybackProgress record, attaches
 * PreparedListener and CompletionListener, and prepares the player. stop with the matching source
 * resets the player and detaches the listeners. PlaybackProgress measures time from its start and
 * reports played milliseconds and percent to AdManager2 each time it is restarted or reset. Any
 * nonzero volume marks the ad as heard through the reported flag.
 */
package com.elderix.sdk.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

import com.elderix.sdk.params.RequestType;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.triggerresponse.TriggerResponse;

public final class VideoPlayer {
   private MediaPlayer player = null;
   VideoPlayer.PlaybackProgress progress = null;
   private String currentSource = null;
   boolean looping = false;
   Context context = null;
   /**
    * True whenever no source is active; play and setMuted set it from the volume.
    */
   boolean muted = true;

   public VideoPlayer(Context context) {
      this.context = context;
      this.progress = new VideoPlayer.PlaybackProgress();
      this.player = new MediaPlayer();
   }

   public final synchronized int getPosition() {
      return this.player != null?this.player.getCurrentPosition():0;
   }

   public final synchronized void refreshSurface(Surface surface) {
      if(this.player != null) {
         this.player.pause();
         this.player.setSurface(surface);
         this.player.start();
      }

   }

   public final synchronized void play(String source, String key, AdProfile adUnit, int placement_id, Surface surface, float volume, String path, boolean loop, MediaPlayer.OnPreparedListener preparedListener, MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener, VideoPlayer.PlaybackCallback playbackCallback) {
      try {
         // Stopping first reports progress for the previous ad before its record is overwritten.
         if(this.currentSource != null) {
            this.stop(this.currentSource);
         }

         this.progress.start(adUnit, placement_id, key);
         if(volume > 0.0F) {
            this.progress.reported = true;
            this.muted = false;
         } else {
            this.muted = true;
         }

         this.currentSource = source;
         this.looping = loop;
         this.player.setSurface(surface);
         this.player.setVolume(volume, volume);
         this.player.setLooping(false);
         this.player.setAudioStreamType(3);
         this.player.setOnErrorListener(errorListener);
         this.player.setOnCompletionListener(new CompletionListener(this, playbackCallback, completionListener, adUnit, placement_id, key));
         this.player.setOnPreparedListener(new PreparedListener(this, preparedListener));
         this.player.setDataSource(path);
         // prepareAsync returns at once and PreparedListener starts playback later. Any exception
         // in this method resets the player without a progress report and goes to errorListener.
         this.player.prepareAsync();
      } catch (Exception e) {
         this.progress.adId = -1;
         this.stop(this.currentSource);
         if(errorListener != null) {
            errorListener.onError(this.player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
         }
      }

   }

   public final synchronized void setMuted(boolean mute) {
      // Volume is either full or silent. Unmuting marks the ad as heard; muting never clears that
      // mark.
      float volume = mute?0.0F:1.0F;
      if(this.player != null) {
         this.player.setVolume(volume, volume);
         this.muted = mute;
         if(volume > 0.0F && this.progress != null) {
            this.progress.reported = true;
         }
      }

   }

   public final synchronized boolean isPlayingFor(String source) {
      // Returns false when nothing is current, the source differs, or the player is not playing.
      return this.currentSource == null?false:(!source.equals(this.currentSource)?false:(this.player != null?this.player.isPlaying():false));
   }

   public final synchronized void stop(String source) {
      // A source that is not current is ignored, so one caller cannot stop another's ad.
      if(this.currentSource != null && this.currentSource.equals(source)) {
         this.currentSource = null;
         this.progress.reset();
         this.muted = true;

         // Failures in stop or reset are ignored so that the listeners below are still cleared.
         try {
            this.player.stop();
            this.player.reset();
         } catch (Throwable ignored) {
            ;
         }

         this.player.setOnPreparedListener(null);
         this.player.setOnErrorListener(null);
         this.player.setOnCompletionListener(null);
      }

   }

   public final class PlaybackProgress {
      public int adId = -1;
      public int totalDuration = 0;
      public int placementId = 0;
      public int adType = 0;
      public int adFormat = 0;
      public long startTime = 0L;
      public boolean reported = false;
      public String trackingKey = null;
      public TriggerResponse adResponse = null;

      // Reports how much of the current ad was played, in milliseconds and percent.
      private void reportProgress() {
         // Example: for a 10,000 ms video started 12,000 ms ago, playedMS is capped at 10,000 and
         // the percent is 100; after 2,500 ms it is 25. A zero duration gives 0 ms and 0 percent,
         // because the float division yields NaN, which casts to 0.
         if(this.adId != -1) {
            int playedMS = Math.min((int)(System.currentTimeMillis() - this.startTime), this.totalDuration);
            int playedPercent = (int)Math.ceil(100.0F * playedMS / this.totalDuration);
            AdManager2.getInstance(VideoPlayer.this.context).reportPlaybackProgress(this.trackingKey, this, playedMS, playedPercent);
         }
      }

      /**
       * Clearing adId makes a second reset report nothing.
       */
      public final void reset() {
         this.reportProgress();
         this.adId = -1;
         this.totalDuration = 0;
         this.startTime = 0L;
      }

      public final void start(AdProfile adUnit, int placement_id, String key) {
         // Starting over an active record reports the previous ad first.
         this.reportProgress();
         this.adId = adUnit.getAdId();
         this.placementId = placement_id;
         this.adType = adUnit.getAdType();
         this.adFormat = adUnit.getAdFormat();
         // The profile must carry a VIDEO item, whose duration caps the reported play time.
         this.totalDuration = ((AdProfile.VideoItem)adUnit.getItem(AdProfile.AdFormat.VIDEO)).getDuration();
         this.startTime = System.currentTimeMillis();
         this.trackingKey = key;
         this.reported = false;
         this.adResponse = adUnit.getTriggerResponse("*", RequestType.VIDEO_VIEW);
      }
   }

   /**
    * Called after each completed pass, before the replay or hand-off decision.
    */
   public interface PlaybackCallback {
      void onFinished();
   }
}
