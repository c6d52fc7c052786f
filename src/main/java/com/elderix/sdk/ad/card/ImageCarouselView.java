/*
 * Ad card that stacks up to three images in one container and cycles through them with
 * cross-fades. setupLayout builds the image views, an optional color overlay and the sponsor icon,
 * then shows the first image. activate starts a 100 ms tick loop on the handler, and each tick
 * feeds the wall-clock time to advanceCarousel, which counts display time and starts the fade-out
 * and fade-in of the next pair. deactivate stops the loop, and release frees the shared touch
 * handler. setupLayout must run before activate, because the ticks read the image list it builds.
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
import com.elderix.sdk.ui.ad.view2.TouchHandler;

import java.util.ArrayList;

public final class ImageCarouselView extends AdCardView {
    /**
     * Slide order follows this array, and a format missing from the spec is skipped. For example,
     * a spec with IMAGE1 and IMAGE3 gives a two-image carousel.
     */
    private static final AdProfile.AdFormat[] IMAGE_FORMATS = {AdProfile.AdFormat.IMAGE1, AdProfile.AdFormat.IMAGE2, AdProfile.AdFormat.IMAGE3};

    /**
     * Index into imageViews2 of the image now shown. It stays -1 when the spec has no images.
     */
    protected int currentIndex = -1;
    /**
     * -1 marks that no tick has been timed yet, so the next advanceCarousel call only records the
     * time.
     */
    protected long lastFrameTime = -1L;
    /**
     * Milliseconds counted toward the current image's display time. It is set negative while a
     * fade runs.
     */
    protected long elapsedTime = 0L;
    /**
     * Both times are in milliseconds and are replaced by the spec's DISPLAY_TIME and
     * TRANSITION_TIME when present.
     */
    protected long displayTime = 3000L;
    protected long transitionTime = 500L;

    protected View anchorView = null;
    protected ArrayList<View> imageViews2 = null;
    private TouchHandler touchHandler = null;
    View colorView = null;

    public ImageCarouselView(Activity activity, AdType type, AdProfile spec, AdCardFactory.Callback cb) {
        super(activity, type, spec, cb);

        if ( adSpec.has(AdProfile.TimeKey.TRANSITION_TIME) ) {
            this.transitionTime = (long) adSpec.getValue(AdProfile.TimeKey.TRANSITION_TIME);
        }

        if ( adSpec.has(AdProfile.TimeKey.DISPLAY_TIME) ) {
            this.displayTime = (long) adSpec.getValue(AdProfile.TimeKey.DISPLAY_TIME);
        }
    }

    public static final class Factory implements AdCardFactory {
        @Override
        public final AdCardView create(Activity activity, AdType type, AdProfile spec, AdCardFactory.Callback cb) {
            return new ImageCarouselView(activity, type, spec, cb);
        }
    }

    // Shows the solid color overlay, if there is one
    static void showColorView(ImageCarouselView carousel) {
        if (carousel.colorView != null) {
            carousel.colorView.setVisibility(View.VISIBLE);
        }
    }

    // Hides the solid color overlay, if there is one
    static void hideColorView(ImageCarouselView carousel) {
        if (carousel.colorView != null) {
            carousel.colorView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setupLayout(final RelativeLayout container) {
        super.setupLayout(container);

        int height = -1;
        int width = -1;

        // image sizing

        if ( container.getLayoutParams() != null && container.getLayoutParams().width > 0 && container.getLayoutParams().height < 0 ) {
            AdProfile.ImageAsset asset = (AdProfile.ImageAsset) adSpec.get(AdProfile.AdFormat.IMAGE1);
            if ( asset != null ) {
                height = (int) ( ((float) asset.getHeight()) * ( ((float) container.getLayoutParams().width) / ((float) asset.getWidth()) ) );
                width = container.getLayoutParams().width;
            }
        }

        // One LayoutParams object is shared by every image and the color overlay. getWidth and
        // getHeight read it back through the first image.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);

        // touch

        int clickRange = sizeProvider.getDimension(Dimens.DimensionKey.CLICK_RANGE);
        // The same touch handler is set on each image and on the container, and release destroys
        // it once.
        this.touchHandler = new TouchHandler(clickRange, new CarouselClickCallback(this, container));

        // images

        this.imageViews2 = new ArrayList<>();
        for ( AdProfile.AdFormat format: IMAGE_FORMATS ) {
            if ( adSpec.has(format) ) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                imageView.setLayoutParams(imageParams);
                // Every image starts transparent and invisible. Only the first one is revealed at
                // the end of setupLayout.
                ViewAlphaHelper.setAlpha(imageView, 0.0F);
                imageView.setVisibility(View.INVISIBLE);
                bindImage(format, imageView);
                imageView.setOnTouchListener(touchHandler);
                this.imageViews2.add(imageView);
                container.addView(imageView);
            }
        }

        // color

        if ( this.delay != -1 ) {
            this.colorView = new View(activity);
            this.colorView.setLayoutParams(imageParams);
            this.colorView.setBackgroundColor(this.delay);
            this.colorView.setVisibility(View.GONE);
            container.addView(this.colorView);
        }

        // sponsored

        this.bottomIcon = createSponsorImageView(sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_W),
                                                 sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_H),
                                                 sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_MG),
                                                 false,
                                                 10001, false, false);
        // The sponsor icon is added after the images and the overlay, so it draws above both.
        if (this.bottomIcon != null)
            container.addView(this.bottomIcon);

        container.setOnTouchListener(touchHandler);

        // display the first frame

        this.lastFrameTime = -1L;
        // With no images, nothing is shown and currentIndex stays -1.
        if ( this.imageViews2.size() > 0 ) {
            this.currentIndex = 0;
            View view = this.imageViews2.get(this.currentIndex);
            view.setVisibility(View.VISIBLE);
            ViewAlphaHelper.setAlpha(view, 1.0F);
        }
    }

    @Override
    public final boolean activate() {
        if ( ! super.activate() )
            return false;

        // Timing restarts on each activation. The advanceCarousel call below only stores now and
        // returns true, without starting a fade.
        this.lastFrameTime = -1L;
        this.elapsedTime = 0L;

        long now = System.currentTimeMillis();
        advanceCarousel(now);

        if ( this.handler != null ) {
            // Removing any pending tick first keeps a second activate from running two tick loops
            // at once.
            this.handler.removeCallbacks(this.tickTask);
            this.handler.postDelayed(this.tickTask, 100L);
        }

        return true;
    }

    /**
     * Runs every 100 ms and reschedules itself only while advanceCarousel returns true and a
     * handler exists.
     */
    Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if ( advanceCarousel(now) && handler != null ) {
                handler.postDelayed(tickTask, 100L);
            }
        }
    };

    /**
     * Adds the time since the last call to elapsedTime. Once that passes displayTime, it fades the
     * current image out and the next one in. With displayTime 3000 and transitionTime 500,
     * elapsedTime is set to -500 when a fade starts, so the next fade begins about 3500 ms later,
     * giving 3000 ms of full display after each 500 ms fade. Returns false only when the image
     * list is empty, which ends the tick loop.
     */
    protected final boolean advanceCarousel(long timestamp) {
        if ( this.lastFrameTime == -1L ) {
            this.lastFrameTime = timestamp;
            return true;
        }

        long frameTime = timestamp - this.lastFrameTime;
        this.elapsedTime += frameTime;
        this.lastFrameTime = timestamp;

        // The check is strict, so exactly 3000 ms elapsed still shows the same image.
        if ( this.elapsedTime <= this.displayTime )
            return true;

        if ( this.imageViews2.isEmpty() )
            return false;

        int previousIndex = this.currentIndex;
        // Wraps around: with three images, index 2 moves to 0.
        this.currentIndex = (this.currentIndex + 1) % this.imageViews2.size();
        int currentIndex = this.currentIndex;

        final View previousView = this.imageViews2.get(previousIndex);
        final View currentView = this.imageViews2.get(currentIndex);

        // The outgoing image's listener makes it INVISIBLE once its fade to 0 ends.
        ViewAnimatorBuilder.animate(previousView)
                           .alpha(0F)
                           .duration(this.transitionTime)
                           .listener(new FadeOutListener4(this, previousView))
                           .start();

        ViewAnimatorBuilder.animate(currentView)
                           .alpha(1F)
                           .duration(this.transitionTime)
                           .listener(new FadeInListener(this, currentView))
                           .start();

        this.elapsedTime = -this.transitionTime;

        return true;
    }

    @Override
    public final boolean deactivate() {
        if ( ! super.deactivate() )
            return false;

        // Stops the tick loop. Elapsed time is kept, but activate resets it.
        if ( this.handler != null )
            this.handler.removeCallbacks(this.tickTask);

        return true;
    }

    @Override
    public final void release() {
        super.release();
        // The null check makes a repeated release skip the touch handler.
        if (this.touchHandler != null) {
            this.touchHandler.destroy();
            this.touchHandler = null;
        }
    }

    @Override
    public final int getWidth() {
        // Reports 0 before setupLayout or with no images, and -1 when the shared params were left
        // at MATCH_PARENT.
        return this.imageViews2 != null && this.imageViews2.size() > 0 && this.imageViews2.get(0).getLayoutParams() != null ? this.imageViews2.get(0).getLayoutParams().width : 0;
    }

    @Override
    public final int getHeight() {
        return this.imageViews2 != null && this.imageViews2.size() > 0 && this.imageViews2.get(0).getLayoutParams() != null ? this.imageViews2.get(0).getLayoutParams().height : 0;
    }
}
