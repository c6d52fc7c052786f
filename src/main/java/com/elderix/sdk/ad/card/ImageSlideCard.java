/*
 * Builds an end card whose left half cycles through up to three images with cross-fades, while the
 * right half shows the main image. onAttachedAt, and onSizeChanged again, build a container with
 * one hidden ImageView per present IMAGE slot plus the main image, then show the first slide.
 * activate resets the clock and starts a handler loop in which SlideTicker calls onTick about
 * every 100 ms and reposts itself until deactivate removes it. When enough time has passed, onTick
 * fades the current slide out and the next one in, and the two listener classes switch visibility
 * around those alpha animations.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.anim.view.ViewAlphaHelper;
import com.elderix.anim.view.ViewAnimatorBuilder;
import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

import java.util.ArrayList;

public final class ImageSlideCard extends BaseCard2
{
    public static final class Factory implements EndCardFactory
    {
        @Override
        public final BaseAdView create(Activity activity,
                                       AdType adType,
                                       AdProfile adSpec,
                                       EndCardFactory.EndCardListener listener)
        {
            return new ImageSlideCard(activity, adType, adSpec, listener);
        }
    }

    /**
     * Slots are checked in this order and absent ones are skipped, so slide indices count only the
     * images that are present.
     */
    private static final AdProfile.AdFormat [] IMAGE_SLOTS = new AdProfile.AdFormat[]{
            AdProfile.AdFormat.IMAGE1,
            AdProfile.AdFormat.IMAGE2,
            AdProfile.AdFormat.IMAGE3
    };

    /**
     * Index in views of the slide on show; it stays -1 when there are no slide images.
     */
    protected int currentIndex = -1;
    /**
     * The value -1 tells onTick to take its next timestamp as a baseline without counting any
     * elapsed time.
     */
    protected long lastTickTime = -1L;
    protected long elapsedTime = 0L;
    /**
     * Both times are milliseconds, since onTick compares them with differences of
     * System.currentTimeMillis. The profile values read in the constructor replace these defaults.
     */
    protected long displayTime = 3000L;
    protected long transitionTime = 500L;

    private RelativeLayout slideContainer = null;
    private ImageView mainImageView = null;


    public ImageSlideCard(Activity activity, AdType adType, AdProfile adSpec, EndCardFactory.EndCardListener listener)
    {
        super(activity, adType, adSpec, listener);

        if (this.adSpec.has(AdProfile.TimeKey.TRANSITION_TIME))
            this.transitionTime = (long)this.adSpec.getValue(AdProfile.TimeKey.TRANSITION_TIME);


        if (this.adSpec.has(AdProfile.TimeKey.DISPLAY_TIME))
            this.displayTime = (long)this.adSpec.getValue(AdProfile.TimeKey.DISPLAY_TIME);
    }

    private RelativeLayout.LayoutParams createImageParams()
    {
        int width = this.cardWidth;
        // The height comes from IMAGE1 alone, so IMAGE1 must be in the profile, and every slide
        // shares the box it sizes.
        AdProfile.ImageAsset as = (AdProfile.ImageAsset)this.adSpec.get(AdProfile.AdFormat.IMAGE1);

        // Integer division halves cardWidth first, so the asset is scaled to the half-width slide
        // column. For example, cardWidth 601 and a 400x300 IMAGE1 give 300/400 = 0.75 and a height
        // of floor(225) = 225; the container itself spans the full cardWidth.
        float ratio = (float)(this.cardWidth / 2) / as.getWidth();
        int height = (int)Math.floor(as.getHeight() * ratio);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the container below the border plus the card's top/bottom padding dimension.
        params.topMargin = this.borderSize + this.dimens.get(Dimens.DimensionKey.CARD_T_BTM_PD);

        return params;
    }

    private RelativeLayout.LayoutParams createLeftParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.cardWidth / 2,
                RelativeLayout.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        return params;
    }

    private RelativeLayout.LayoutParams createRightParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                this.cardWidth / 2,
                RelativeLayout.LayoutParams.FILL_PARENT);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        return params;
    }

    /**
     * Runs after the base attach and adds the container before the shadows. Each slide starts at
     * alpha 0 and INVISIBLE, and only the first is then shown.
     */
    @Override
    public final void onAttachedAt(RelativeLayout parentView, int verb, boolean startSponsorAnimation)
    {
        super.onAttachedAt(parentView, verb, startSponsorAnimation);

        // we must create image slide
        // create view container
        RelativeLayout.LayoutParams params = createImageParams();

        this.slideContainer = new RelativeLayout(this.activity);
        this.slideContainer.setLayoutParams(params);
        // The id lets other views be placed relative to the container; onSizeChanged passes the
        // same 10001 when it creates the sponsor icon.
        this.slideContainer.setId(10001);

        parentView.addView(this.slideContainer);

        addShadows(parentView);

        RelativeLayout.LayoutParams lParam = createLeftParams();

        // first of all, we need to create views to display images
        this.views = new ArrayList<View>();
        View view = null;

        for (AdProfile.AdFormat format : IMAGE_SLOTS) {
            if (this.adSpec.has(format)) {
                ImageView t = new ImageView(this.activity);
                t.setScaleType(ImageView.ScaleType.FIT_START);
                // Every slide shares one left-half params object, so the slides stack in the same
                // place and the fades overlap there.
                t.setLayoutParams(lParam);
                t.setOnClickListener(this.clickListener);
                // Alpha 0 plus INVISIBLE is the resting state that both fade listeners assume.
                ViewAlphaHelper.setAlpha(t, 0f);
                t.setVisibility(View.INVISIBLE);
                this.loadImage(format, t);

                this.views.add(t);
                this.slideContainer.addView(t);
            }
        }

        // load main image
        params = createRightParams();

        this.mainImageView = new ImageView(this.activity);
        this.mainImageView.setScaleType(ImageView.ScaleType.FIT_START);
        this.mainImageView.setLayoutParams(params);
        this.mainImageView.setOnClickListener(this.clickListener);
        this.loadImage(AdProfile.AdFormat.MAIN_IMAGE, this.mainImageView);

        this.slideContainer.addView(this.mainImageView);

        // set to initial state
        this.lastTickTime = -1l;

        // With no slide images the index stays -1 and onTick never switches. Otherwise slide 0 is
        // shown fully opaque at once, with no animation.
        if (this.views.size() > 0) {
            this.currentIndex = 0;
            view = this.views.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);
            ViewAlphaHelper.setAlpha(view, 1f);
        }
    }

    @Override
    public final boolean activate()
    {
        if (!super.activate())
            return false;

        // reset all state values
        this.lastTickTime = -1l;
        // Resetting the clock means a reactivated card waits a full display period before it
        // switches.
        this.elapsedTime = 0l;

        // start to tick
        onTick(System.currentTimeMillis());

        // The onTick call above only records a baseline. Removing before posting keeps a single
        // ticker chain, so a second activate does not make slides advance twice as fast; with no
        // handler the slideshow never advances.
        if (null != this.handler) {
            this.handler.removeCallbacks(this.ticker);
            this.handler.postDelayed(this.ticker, 100);
        }

        return true;
    }

    /**
     * Returns true every time. Wall-clock differences between calls are added to elapsedTime, and
     * a slide changes only when that total passes displayTime and at least one slide exists.
     */
    protected final boolean onTick(final long ticks)
    {
        if (this.lastTickTime == -1l) {
            this.lastTickTime = ticks;

        } else {
            this.elapsedTime += (ticks - this.lastTickTime);
            this.lastTickTime = ticks;

            // Ticks come about 100 ms apart, so with the 3000 ms default the switch happens on the
            // first tick past 3000, about 3100 ms after the baseline. Setting elapsedTime to
            // -transitionTime afterwards puts the next switch 3500 ms later: 500 ms of fade plus
            // 3000 ms of display.
            if (this.elapsedTime > this.displayTime && this.views.size() > 0) {
                final int oldIndex = this.currentIndex;

                // The index wraps around: with three slides, 2 goes to 0. With one slide the old
                // and new view are the same.
                this.currentIndex = (this.currentIndex + 1) % this.views.size();

                final int newIndex = this.currentIndex;
                final View oldView = this.views.get(oldIndex);
                final View newView = this.views.get(newIndex);

                // Both fades start together and run for transitionTime ms, so the two stacked
                // slides cross-fade in one place.
                ViewAnimatorBuilder.animate(oldView)
                        .alpha(0f)
                        .duration(this.transitionTime)
                        .listener(new FadeOutListener3(this, oldView))
                        .start();

                ViewAnimatorBuilder.animate(newView)
                        .alpha(1f)
                        .duration(this.transitionTime)
                        .listener(new FadeInListener2(this, newView))
                        .start();

                // the transition time counts before the next display period starts
                this.elapsedTime = -this.transitionTime;
            }
        }

        return true;
    }

    /**
     * One shared instance, so removeCallbacks in activate and deactivate matches what SlideTicker
     * reposts.
     */
    Runnable ticker = new SlideTicker(this);

    /**
     * Repeats the attach-time build inside outerLayout with freshly computed params. It replaces
     * slideContainer, views and mainImageView with new objects, then adds the sponsor icon.
     */
    @Override
    public final void onSizeChanged(int height)
    {
        super.onSizeChanged(height);

        RelativeLayout parentView = null;
        RelativeLayout.LayoutParams params = null;
        View view = null;

        parentView = this.outerLayout;

        // we must create image slide
        // create view container
        params = createImageParams();

        this.slideContainer = new RelativeLayout(this.activity);
        this.slideContainer.setLayoutParams(params);
        this.slideContainer.setId(10001);

        parentView.addView(this.slideContainer);

        addShadows(parentView);

        RelativeLayout.LayoutParams lParam = createLeftParams();

        // first of all, we need to create views to display images
        this.views = new ArrayList<View>();

        for (AdProfile.AdFormat format : IMAGE_SLOTS) {
            if (this.adSpec.has(format)) {
                ImageView t = new ImageView(this.activity);
                t.setScaleType(ImageView.ScaleType.FIT_START);
                t.setLayoutParams(lParam);
                t.setOnClickListener(this.clickListener);
                ViewAlphaHelper.setAlpha(t, 0f);
                t.setVisibility(View.INVISIBLE);
                this.loadImage(format, t);

                this.views.add(t);
                this.slideContainer.addView(t);
            }
        }

        // load main image
        params = createRightParams();

        this.mainImageView = new ImageView(this.activity);
        this.mainImageView.setScaleType(ImageView.ScaleType.FIT_START);
        this.mainImageView.setLayoutParams(params);
        this.mainImageView.setOnClickListener(this.clickListener);
        this.loadImage(AdProfile.AdFormat.MAIN_IMAGE, this.mainImageView);

        this.slideContainer.addView(this.mainImageView);

        // set to initial state
        this.lastTickTime = -1l;

        if (this.views.size() > 0) {
            this.currentIndex = 0;
            view = this.views.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);
            ViewAlphaHelper.setAlpha(view, 1f);
        }

        // add sponsor icon
        this.bottomIcon = createSponsorImageView(
                this.dimens.get(Dimens.DimensionKey.AD_SPONSOR_ICON_W),
                this.dimens.get(Dimens.DimensionKey.AD_SPONSOR_ICON_H),
                this.dimens.get(Dimens.DimensionKey.AD_SPONSOR_ICON_MG),
                false,
                10001,
                false,
                false);

        // A null icon is simply not added.
        if (null != this.bottomIcon)
            this.outerLayout.addView(this.bottomIcon);
    }

    @Override
    public final boolean deactivate() {
        if (!super.deactivate())
            return false;

        // SlideTicker reposts itself on every run, so removing the pending callback is what ends
        // the loop. This step is skipped when the base refuses to deactivate.
        if (null != this.handler)
            this.handler.removeCallbacks(this.ticker);

        return true;
    }

    /**
     * Uses the same scaling as createImageParams and stores the result in contentHeight. Returns 0
     * when IMAGE1 has width 0.
     */
    @Override
    public final int getDefaultHeight()
    {
        AdProfile.ImageAsset as = (AdProfile.ImageAsset)this.adSpec.get(AdProfile.AdFormat.IMAGE1);
        int w = as.getWidth();
        int h = as.getHeight();

        // compute image height
        if (w != 0) {
            // For example, cardWidth 600 and a 400x300 IMAGE1 give 300/400 = 0.75, so
            // contentHeight is 225.
            float ratio = (float)(this.cardWidth / 2) / w;
            this.contentHeight = (int)Math.floor(h * ratio);
            return this.contentHeight;
        }

        return 0;
    }
}
