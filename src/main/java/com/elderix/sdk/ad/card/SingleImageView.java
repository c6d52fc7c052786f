/*
 * Ad card that shows one IMAGE1 picture, with an optional solid color overlay and a sponsor icon
 * above it. setupLayout sizes the image, builds its views and wires a touch handler to the image.
 * release destroys that handler, and getWidth and getHeight report the size chosen during layout.
 * setupLayout must run first, or both sizes read 0.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.ui.ad.view2.TouchHandler;

public final class SingleImageView extends AdCardView {

    /**
     * Shared by the image and the overlay, so both cover the same area. It is also the source of
     * getWidth and getHeight.
     */
    private RelativeLayout.LayoutParams layoutParams = null;
    /**
     * Created only when delay is not -1, and shown or hidden through showOverlayView and
     * hideOverlayView.
     */
    View overlayView = null;
    private TouchHandler touchHandler = null;

    public SingleImageView(Activity activity, AdType type, AdProfile spec, AdCardFactory.Callback cb) {
        super(activity, type, spec, cb);
    }

    public static final class Factory implements AdCardFactory {
        @Override
        public final AdCardView create(Activity activity, AdType type, AdProfile spec, AdCardFactory.Callback cb) {
            return new SingleImageView(activity, type, spec, cb);
        }
    }

    // Shows the solid color overlay, if there is one
    static void showOverlayView(SingleImageView view) {
        if (view.overlayView != null) {
            view.overlayView.setVisibility(View.VISIBLE);
        }
    }

    // Hides the solid color overlay, if there is one
    static void hideOverlayView(SingleImageView view) {
        if (view.overlayView != null) {
            view.overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setupLayout(RelativeLayout container) {
        super.setupLayout(container);

        int height = -1;
        int width = -1;

        // Scaling applies only to a fixed width with a negative height. Width 300 on a 600 x 250
        // image gives ratio 0.5 and height 125; otherwise both sizes stay -1, which is
        // MATCH_PARENT.
        if ( container.getLayoutParams() != null && container.getLayoutParams().width > 0 && container.getLayoutParams().height < 0 ) {
            AdProfile.ImageAsset asset = (AdProfile.ImageAsset) adSpec.get(AdProfile.AdFormat.IMAGE1);
            if ( asset != null ) {
                float ratio = ((float) container.getLayoutParams().width) / ((float) asset.getWidth());
                width = container.getLayoutParams().width;
                // The cast truncates: width 100 on a 300 x 250 image gives 83.3, stored as 83.
                height = (int) (asset.getHeight() * ratio);
            }
        }

        this.layoutParams = new RelativeLayout.LayoutParams(width, height);

        ImageView imageView = new ImageView(activity);
        // The id 10001 matches the value passed to createSponsorImageView below.
        imageView.setId(10001);
        imageView.setLayoutParams(this.layoutParams);

        int clickRange = sizeProvider.getDimension(Dimens.DimensionKey.CLICK_RANGE);
        // Only the image gets the touch handler here. Unlike the carousel, no touch listener is
        // set on the container.
        this.touchHandler = new TouchHandler(clickRange, new SingleImageClickCallback(this, container));

        imageView.setOnTouchListener(this.touchHandler);
        bindImage(AdProfile.AdFormat.IMAGE1, imageView);
        container.addView(imageView);

        // delay is used as the overlay color. Adding the overlay after the image draws it on top,
        // and it starts GONE.
        if ( this.delay != -1 ) {
            this.overlayView = new View(activity);
            this.overlayView.setLayoutParams(this.layoutParams);
            this.overlayView.setBackgroundColor(this.delay);
            this.overlayView.setVisibility(View.GONE);
            container.addView(this.overlayView);
        }

        this.bottomIcon = createSponsorImageView(sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_W),
                                                 sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_H),
                                                 sizeProvider.getDimension(Dimens.DimensionKey.AD_SPONSOR_ICON_MG),
                                                 false,
                                                 10001, false, false);
        if (this.bottomIcon != null)
            container.addView(this.bottomIcon);
    }

    @Override
    public final void release() {
        super.release();
        if (this.touchHandler != null) {
            // The null check makes a second release skip the touch handler.
            this.touchHandler.destroy();
            this.touchHandler = null;
        }
    }

    @Override
    public final int getWidth() {
        // Width is -1 (MATCH_PARENT) when the image was not scaled, and 0 before setupLayout.
        return this.layoutParams != null ? this.layoutParams.width : 0;
    }

    @Override
    public final int getHeight() {
        return this.layoutParams != null ? this.layoutParams.height : 0;
    }
}
