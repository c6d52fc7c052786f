/*
 * Builds a video card with a white strip under the video that holds up to three end card images,
 * switching between them as playback passes each image's presentation time. The constructor
 * collects the times for ENDCARD1 to ENDCARD3 in that order. fillLayout creates one ImageView per
 * present format in the same order, so index i of cardViews matches index i of presentTimes.
 * CarouselTicker reads progress and advances currentIndex. updateVisibility shows only the card at
 * currentIndex. Starting or stopping playback cancels any running animation and resets the index.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.view.ViewAnimatorBuilder;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class CarouselEndCard extends VideoCard {
   public static final class CarouselEndCardFactory implements EndCardFactory {
      @Override
      public final BaseAdView create(final Activity activity, final AdType t, final AdProfile adProfile, final EndCardFactory.EndCardListener list) {
         return new CarouselEndCard(activity, t, adProfile, list);
      }
   }

   /**
    * Presentation times floored to int, one per present end card, in ENDCARD1 to ENDCARD3 order.
    */
   ArrayList<Integer> presentTimes = null;
   ArrayList<ImageView> cardViews = null;
   ViewAnimatorBuilder animator = null;
   /**
    * -1 means no card is shown.
    */
   int currentIndex = -1;
   /**
    * Starts at -1 and is reset at playback start, so the first progress tick is never taken as
    * going backwards.
    */
   int lastProgress = -1;
   private RelativeLayout carouselLayout = null;

   private CarouselEndCard(final Activity activity, final AdType t, final AdProfile adProfile, final EndCardFactory.EndCardListener list) {
      super(activity, t, adProfile, list);
      this.presentTimes = new ArrayList<Integer>();
      if (adSpec.has(AdProfile.AdFormat.ENDCARD1)) {
         this.presentTimes.add((int)Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME1)));
      }
      if (adSpec.has(AdProfile.AdFormat.ENDCARD2)) {
         this.presentTimes.add((int)Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME2)));
      }
      if (adSpec.has(AdProfile.AdFormat.ENDCARD3)) {
         this.presentTimes.add((int)Math.floor(adSpec.getTime(AdProfile.TimeKey.PRESENTATION_TIME3)));
      }
      // With no end cards the index stays -1 and nothing is ever shown.
      if (this.presentTimes.size() > 0) {
         this.currentIndex = 0;
         final int duration = ((AdProfile.VideoAsset)adSpec.get(AdProfile.AdFormat.VIDEO)).getDuration();
         // Later cards without a time are spread evenly over the video
         for (int i = 0; i < this.presentTimes.size(); ++i) {
            if (i > 0 && this.presentTimes.get(i) == 0) {
               // Example: three cards, duration 30 and times 5, 0, 0 become 5, 10, 20, since 1/3
               // of 30 is 10 and 2/3 of 30 is 20. A zero time on the first card is kept, so it
               // shows at once.
               this.presentTimes.set(i, (int)Math.floor(i / (float)this.presentTimes.size() * duration));
            }
         }
      } else {
         this.currentIndex = -1;
      }
   }

   private void updateVisibility() {
      // cardViews is null before fillLayout, so calls before then do nothing.
      if (this.cardViews != null) {
         for (int i = 0; i < this.cardViews.size(); ++i) {
            int visibility;
            if (i == this.currentIndex) {
               visibility = View.VISIBLE;
            } else {
               visibility = View.GONE;
            }
            this.cardViews.get(i).setVisibility(visibility);
         }
      }
   }

   private void cancelAnimation() {
      if (this.animator != null) {
         // Locks on the animator instance itself while cancelling it.
         synchronized (this.animator) {
            this.animator.cancel();
         }
      }
   }

   @Override
   protected final void fillLayout(final RelativeLayout relativeLayout) {
      super.fillLayout(relativeLayout);
      final AdProfile.AdFormat[] array = { AdProfile.AdFormat.ENDCARD1, AdProfile.AdFormat.ENDCARD2, AdProfile.AdFormat.ENDCARD3 };
      this.cardViews = new ArrayList<ImageView>();
      for (int i = 0; i < 3; ++i) {
         final AdProfile.AdFormat adFormat = array[i];
         if (adSpec.has(adFormat)) {
            // -1 is MATCH_PARENT, and rule 13 centres each image in the strip. FIT_START keeps the
            // aspect ratio and aligns the image to the top-left.
            final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
            p.addRule(13);
            final ImageView imageView = new ImageView((Context)activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_START);
            imageView.setLayoutParams((ViewGroup.LayoutParams)p);
            imageView.setOnClickListener(clickListener);
            super.registerView(adFormat, (View)imageView);
            this.cardViews.add(imageView);
         }
      }
      // Runs before the strip is built, so only the card at currentIndex is visible once the views
      // are attached.
      this.updateVisibility();
      (this.carouselLayout = new RelativeLayout((Context)activity)).setId(10002);
      final RelativeLayout carouselLayout = this.carouselLayout;
      final int cardWidth = super.cardWidth;
      final int value = super.sizeProvider.get(Dimens.DimensionKey.CARD_V_SYNCHCARD_H);
      final RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(cardWidth, value);
      // Rule 3 places the strip below the view with id 10001, rule 14 centres it horizontally, and
      // -1 as a color is opaque white.
      p2.addRule(3, 10001);
      p2.addRule(14);
      carouselLayout.setLayoutParams(p2);
      this.carouselLayout.setBackgroundColor(-1);
      this.videoLayout.addView(this.controlView);
      this.addBadge();
      final Iterator<ImageView> iterator = this.cardViews.iterator();
      while (iterator.hasNext()) {
         this.carouselLayout.addView((View)iterator.next());
      }
      ViewUtils.addViews(relativeLayout, new View[]{this.videoLayout, this.coverView, this.carouselLayout});
      // The ticker is kept both as progressView and in actions, and holds this card so it can
      // change its index and views.
      this.progressView = new CarouselTicker(this);
      this.actions.add(this.progressView);
      this.addShadows((ViewGroup)relativeLayout);
   }

   @Override
   public final int getDefaultHeight() {
      final AdProfile.ImageAsset imageAsset = (AdProfile.ImageAsset)adSpec.get(AdProfile.AdFormat.COVER);
      final int width = imageAsset.getWidth();
      final int height = imageAsset.getHeight();
      int contentHeight;
      if (width == 0) {
         contentHeight = 0;
      } else {
         // Example: cardWidth 600 and a 300x200 cover give 400 plus the strip height. A cover
         // width of 0 returns 0 and leaves contentHeight unchanged.
         contentHeight = (int)(height * ((float)super.cardWidth / width)) + super.sizeProvider.get(Dimens.DimensionKey.CARD_V_SYNCHCARD_H);
         super.contentHeight = contentHeight;
      }
      return contentHeight;
   }

   @Override
   protected final void startPlayback() {
      super.startPlayback();
      // Cancelling before updateVisibility lets the visibility pass run last and set the final
      // state.
      this.cancelAnimation();
      this.hideCover();
      this.lastProgress = -1;
      // With no end card nothing is shown. The first card shows immediately only if its time is 0;
      // otherwise nothing shows until progress reaches it.
      if (!this.presentTimes.isEmpty() && this.presentTimes.get(0) == 0) {
         this.currentIndex = 0;
      } else {
         this.currentIndex = -1;
      }
      this.updateVisibility();
   }

   @Override
   protected final void stopPlayback() {
      super.stopPlayback();
      this.cancelAnimation();
      this.showCover();
      // Uses the same reset rule as startPlayback, then shows the cover and pauses.
      if (!this.presentTimes.isEmpty() && this.presentTimes.get(0) == 0) {
         this.currentIndex = 0;
      } else {
         this.currentIndex = -1;
      }
      this.updateVisibility();
      this.onPause();
   }
}
