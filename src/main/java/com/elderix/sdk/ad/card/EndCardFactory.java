/*
 * Creates a card view for an activity, ad type and profile, and reports click, dismiss,
 * visibility, mute, playback, progress and VAST start and quartile events through EndCardListener.
 * BottomEndCard and CarouselEndCard each provide a factory.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;

import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public interface EndCardFactory {
   BaseAdView create(final Activity p0, final AdType p1, final AdProfile p2, final EndCardListener p3);

   public interface EndCardListener {
      void onClick();

      void onDismiss();

      void onHide();

      void onMute();

      void onReplay();

      void onShow();

      void onStart();

      void onStop();

      void onUnmute();

      void onVastVideoComplete();

      void onVastVideoFirstQuartile();

      void onVastVideoMidpoint();

      void onVastVideoStart();

      void onVastVideoThirdQuartile();

      void onVideoEnd();

      void onVideoProgress(final int p0, final int p1);

      void onVideoStart();
   }
}
