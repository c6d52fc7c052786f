/*
 * Image slideshow card that cross-fades between up to three images. onAttached creates one centred
 * image view for each IMAGE1 to IMAGE3 format the spec has, shows the first, and registers the
 * card itself in actions. activate resets timing and starts a SlideshowTicker, which every 100 ms
 * calls onProgress on each listener in actions. onProgress adds up wall-clock time and starts the
 * fade-out and fade-in once the display time has passed. deactivate removes the ticker and calls
 * onFinish on each listener. onAttached must run first, because the base activate starts only an
 * attached view.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.cache.ImageManager;
import com.elderix.sdk.cache.ResourceManager;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdProfile.AdFormat;
import com.elderix.sdk.placement.AdProfile.AssetType;
import com.elderix.sdk.placement.AdProfile.TimeKey;
import com.elderix.sdk.placement.AdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SlideshowAdView extends AdViewBase implements ProgressListener {
   /**
    * This order is the slide order; formats the spec lacks are skipped, so there may be fewer than
    * three slides.
    */
   private static final AdFormat[] SLIDE_TYPES = new AdFormat[]{AdFormat.IMAGE1, AdFormat.IMAGE2, AdFormat.IMAGE3};
   /**
    * Defaults in ms; the constructor takes the spec's values when present and clamps negative
    * values to 0.
    */
   private long displayTimeMs = 3000L;
   private long transitionTimeMs = 500L;
   private List<View> slideViews = null;
   /**
    * Stays -1 until onAttached finds at least one slide.
    */
   private int currentIndex = -1;
   /**
    * A value of -1 means the next tick only records the time, so time before activation is not
    * counted.
    */
   private long lastTickMs = -1L;
   private long elapsedMs = 0L;
   protected ResourceManager imageProvider = null;
   protected ImageManager layoutProvider = null;
   Runnable ticker = new SlideshowTicker(this);

   public SlideshowAdView(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
      super(activity, displayType, adSpec, eventListener);
      this.layoutProvider = ImageManager.getInstance(this.activity);
      this.imageProvider = ResourceManager.getInstance(this.activity);
      // Created here so that loadAction in onAttached can append to it.
      this.actions = new ArrayList();
      if(this.adSpec.hasTime(TimeKey.TRANSITION_TIME)) {
         this.transitionTimeMs = (long)this.adSpec.getTime(TimeKey.TRANSITION_TIME);
      }

      if(this.adSpec.hasTime(TimeKey.DISPLAY_TIME)) {
         this.displayTimeMs = (long)this.adSpec.getTime(TimeKey.DISPLAY_TIME);
      }

      if(this.transitionTimeMs < 0L) {
         this.transitionTimeMs = 0L;
      }

      if(this.displayTimeMs < 0L) {
         this.displayTimeMs = 0L;
      }

   }

   @Override
   public final void onAttached(RelativeLayout container) {
      super.onAttached(container);
      this.loadAction(AssetType.IMAGE);
      this.slideViews = new ArrayList();
      int width = this.getWidthConfig();
      int height = this.getHeightConfig();
      // One params object is shared by every slide, and rule 13 (CENTER_IN_PARENT) centres each of
      // them, so the slides stack on the same spot.
      LayoutParams params = new LayoutParams(width, height);
      params.addRule(13);
      AdFormat[] slideTypes = SLIDE_TYPES;
      int count = slideTypes.length;

      for(int i = 0; i < count; ++i) {
         AdFormat format = slideTypes[i];
         if(this.adSpec.hasFormat(format)) {
            ResizableImageView slide = this.createImageView(width, height, params);
            slide.setOnClickListener(this.clickListener);
            // Slides start transparent and GONE; only the current slide is shown.
            ViewAlphaHelper.setAlpha(slide, 0.0F);
            slide.setVisibility(8);
            this.loadImage(format, slide);
            this.slideViews.add(slide);
            container.addView(slide);
         }
      }

      this.lastTickMs = -1L;
      // With no image formats, currentIndex stays -1 and no slide is shown; onProgress then never
      // switches because of its empty check.
      if(this.slideViews.size() > 0) {
         this.currentIndex = 0;
         View firstSlide = this.slideViews.get(this.currentIndex);
         firstSlide.setVisibility(0);
         ViewAlphaHelper.setAlpha(firstSlide, 1.0F);
      }

      // Added last, after any dismiss listener from loadAction, so that listener runs first on
      // each tick.
      this.actions.add(this);
   }

   @Override
   public final void onFinish() {
   }

   // Cross-fades to the next slide once the display time has passed; the elapsed
   // time restarts negative so the transition is not counted as display time.
   @Override
   public final void onProgress(int progress) {
      // Example with display 3000 and transition 500: the first tick only records the time. Once
      // the summed gaps pass 3000, say at 3020, the next slide fades in and elapsed becomes -500,
      // so the next switch comes about 3500 ms later. The index wraps from 2 to 0 with three
      // slides; with one slide, the same view is faded out and in at once.
      long now = System.currentTimeMillis();
      if(this.lastTickMs == -1L) {
         this.lastTickMs = now;
      } else {
         this.elapsedMs += now - this.lastTickMs;
         this.lastTickMs = now;
         if(this.elapsedMs > this.displayTimeMs && !this.slideViews.isEmpty()) {
            int previousIndex = this.currentIndex;
            this.currentIndex = (this.currentIndex + 1) % this.slideViews.size();
            int nextIndex = this.currentIndex;
            View previousSlide = this.slideViews.get(previousIndex);
            View nextSlide = this.slideViews.get(nextIndex);
            ViewAnimatorBuilder.animate(previousSlide).alpha(0.0F).duration(this.transitionTimeMs).withListener(new HideAfterAnimationListener(this, previousSlide)).start();
            ViewAnimatorBuilder.animate(nextSlide).alpha(1.0F).duration(this.transitionTimeMs).withListener(new ShowOnAnimationStartListener(this, nextSlide)).start();
            this.elapsedMs = -this.transitionTimeMs;
         }
      }

   }

   @Override
   public final int getWidth() {
      return this.getWidthConfig();
   }

   @Override
   public final int getHeight() {
      return this.getHeightConfig();
   }

   @Override
   public final boolean activate() {
      // Timing resets on each successful activation, so a resumed slideshow shows the current
      // slide for a full display time.
      if(super.activate()) {
         this.lastTickMs = -1L;
         this.elapsedMs = 0L;
         if(this.handler != null) {
            // This call sets lastTickMs to now, so the first ticker run, 100 ms later, already
            // adds elapsed time.
            this.onProgress(0);
            // Removing the ticker first keeps a repeated activation from running two tick chains.
            this.handler.removeCallbacks(this.ticker);
            this.handler.postDelayed(this.ticker, 100L);
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final boolean deactivate() {
      if(!super.deactivate()) {
         return false;
      } else {
         if(this.handler != null) {
            this.handler.removeCallbacks(this.ticker);
            // Each listener gets onFinish, including this card's own empty one; this happens only
            // while a handler is still present.
            Iterator<ProgressListener> iterator = this.actions.iterator();

            while(iterator.hasNext()) {
               ProgressListener listener = iterator.next();
               listener.onFinish();
            }
         }

         return true;
      }
   }

   public static final class SlideshowFactory implements AdViewFactory {
      @Override
      public final AdViewBase create(Activity activity, AdType displayType, AdProfile adSpec, AdViewFactory.EventListener eventListener) {
         return new SlideshowAdView(activity, displayType, adSpec, eventListener);
      }
   }
}
