/*
 * Shows one image button that pulses between 0.8 and 1.0 scale while progress callbacks arrive,
 * then fades it out after three seconds unless auto-hide is disabled. onProgress drives the state:
 * a lastShownTime of zero marks a fresh showing, hidden ends the current showing, and suspended
 * blocks showing until dismiss clears it. dismiss and dismissPermanently both zero the timers, so
 * after dismiss the next onProgress starts a new showing.
 */
package com.elderix.sdk.ui.animation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.lib.animation.ViewAlphaHelper;
import com.elderix.lib.animation.ViewAnimatorBuilder;
import com.elderix.lib.animation.proxy.ScaleAnimatorHelper;
import com.elderix.sdk.cache.BitmapCache;
import com.elderix.sdk.ad.card.ProgressListener;

/**
 * Audio tutorial button overlay.
 */
public final class AudioTutorialButton extends RelativeLayout implements ProgressListener {
   /**
    * Start of the current showing; zero means not shown since the last reset.
    */
   private long lastShownTime;
   private boolean hidden;
   private boolean suspended;
   private boolean enlarged;
   private boolean ending;
   private boolean autoHide;
   private boolean keepVisible;
   private View button;
   private long lastPulseTime;

   private AudioTutorialButton(Context context) {
      super(context);
      this.hidden = false;
      this.suspended = false;
      this.enlarged = false;
      this.ending = false;
      this.autoHide = true;
      this.keepVisible = false;
      this.button = null;
      this.lastShownTime = 0L;
      this.lastPulseTime = 0L;
   }

   /** Create a centered button */
   public static AudioTutorialButton create(Activity activity, BitmapCache cache, RelativeLayout.LayoutParams buttonParams) {
      // -2 is WRAP_CONTENT and rule 13 is CENTER_IN_PARENT.
      RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
      layoutParams.addRule(13);
      AudioTutorialButton tutorialButton = new AudioTutorialButton(activity);
      tutorialButton.setLayoutParams(layoutParams);
      tutorialButton.setup(cache, buttonParams);
      // 8 is GONE; the button first appears from onProgress.
      tutorialButton.setVisibility(8);
      return tutorialButton;
   }

   /** Create a button with custom positioning */
   public static AudioTutorialButton createWithLayout(Activity activity, BitmapCache cache, RelativeLayout.LayoutParams layoutParams, RelativeLayout.LayoutParams buttonParams) {
      AudioTutorialButton tutorialButton = new AudioTutorialButton(activity);
      tutorialButton.setLayoutParams(layoutParams);
      tutorialButton.setup(cache, buttonParams);
      tutorialButton.setVisibility(8);
      return tutorialButton;
   }

   private void setup(BitmapCache cache, RelativeLayout.LayoutParams buttonParams) {
      button = new View(this.getContext());
      button.setLayoutParams(buttonParams);
      button.setBackgroundDrawable(cache.loadDrawable("audio_tutorial_btn.png"));
      addView(button);
   }

   /**
    * With enlarge true the scale snaps to 1.0 and animates down to 0.8 over 800 ms; with false it
    * snaps to 0.8 and animates up to 1.0. Alternating calls every 800 ms make a continuous pulse.
    */
   private synchronized void applyScale(boolean enlarge) {
      if (button != null) {
         float scaleUp = enlarge ? 1.0F : 0.8F;
         float scaleDown = enlarge ? 0.8F : 1.0F;
         // Older platforms need the proxy to scale a view
         if (ScaleAnimatorHelper.needsProxy) {
            ScaleAnimatorHelper.wrap(button).setScaleX(scaleUp);
         } else {
            button.setScaleX(scaleUp);
         }

         if (ScaleAnimatorHelper.needsProxy) {
            ScaleAnimatorHelper.wrap(button).setScaleY(scaleUp);
         } else {
            button.setScaleY(scaleUp);
         }

         ViewAnimatorBuilder.animate(button).setDuration(800L).scaleX(scaleDown);
         ViewAnimatorBuilder.animate(button).setDuration(800L).scaleY(scaleDown);
      }
   }

   public final synchronized void dismiss() {
      // ending blocks re-entry while dismissing; clearing suspended and the timers lets a later
      // onProgress show the button again.
      if (!ending) {
         ending = true;
         hidden = true;
         suspended = false;
         if (button != null) {
            button.clearAnimation();
         }

         this.setVisibility(8);
         this.resetTimers();
         ending = false;
      }
   }

   public final void resetTimers() {
      lastShownTime = 0L;
      lastPulseTime = 0L;
   }

   private synchronized void fadeOut() {
      if (button != null) {
         button.clearAnimation();
         // The fade runs 2 seconds; alpha is set back to 1 at the next showing.
         ViewAnimatorBuilder.animate(button).setDuration(2000L).alpha(0.0F);
      }
   }

   public final synchronized void dismissPermanently() {
      // Does nothing once auto-hide is disabled; the suspended flag it sets is cleared only by
      // dismiss.
      if (autoHide) {
         suspended = true;
         if (button != null) {
            button.clearAnimation();
         }

         this.setVisibility(8);
         this.resetTimers();
         hidden = true;
      }
   }

   @Override
   public final void onProgress(int progress) {
      // A fresh showing clears hidden unless the button is suspended.
      if (lastShownTime == 0L && !suspended) {
         hidden = false;
      }

      if (!suspended && !hidden) {
         long now = System.currentTimeMillis();
         if (lastShownTime == 0L) {
            ending = false;
            // When keepVisible is set, visibility is left unchanged here.
            if (!keepVisible) {
               this.setVisibility(0);
            }

            lastShownTime = now;
            ViewAlphaHelper.setAlpha(button, 1.0F);
         }

         // After 3000 ms hidden stays true and lastShownTime stays nonzero, so nothing more runs
         // until the timers are reset.
         if (autoHide && now - lastShownTime >= 3000L) {
            hidden = true;
            this.fadeOut();
         } else if (now - lastPulseTime >= 800L) {
            lastPulseTime = now;
            enlarged = !enlarged;
            this.applyScale(enlarged);
         }
      }
   }

   public final void setKeepVisible(boolean keepVisible) {
      this.keepVisible = keepVisible;
   }

   @Override
   public final void onFinish() {
      this.dismiss();
   }

   public final void disableAutoHide() {
      autoHide = false;
   }

   /**
    * Stops onProgress from showing or pulsing the button until dismiss clears the flag.
    */
   public final synchronized void pause() {
      suspended = true;
   }
}
