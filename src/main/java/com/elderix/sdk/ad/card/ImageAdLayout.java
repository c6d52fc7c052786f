/*
 * Lays out a plain image ad card: one image of card width with clicks going to the shared
 * listener, drop shadows, and an optional sponsor icon. getDefaultHeight derives the card height
 * from the image's aspect ratio, and the nested factory builds this card for AdViewFactory.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;

public class ImageAdLayout extends BaseCard2{

    public ImageAdLayout(final Activity activity, AdType adType, AdProfile adProfile, AdViewFactory.Listener listener) {
        super(activity, adType, adProfile, listener);
    }

    @Override
    protected final void fillLayout(RelativeLayout layout) {
        this.imageView = new ImageView(this.activity);
        this.imageView.setBackgroundColor(Color.WHITE);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The image spans cardWidth, with its height from createTitleViewHeight for IMAGE1, and is
        // pushed down by borderSize.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.cardWidth, this.createTitleViewHeight(AdProfile.AdFormat.IMAGE1));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = this.borderSize;
        this.imageView.setLayoutParams(params);
        this.imageView.setOnClickListener(this.clickListener);
        // Id 10001 is the same value that is passed to createSponsorIcon below.
        this.imageView.setId(10001);
        this.loadImage(AdProfile.AdFormat.IMAGE1, this.imageView);
        layout.addView(this.imageView);
        this.addShadows((ViewGroup)layout);
        this.bottomIcon = this.createSponsorIcon(this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_W), this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_H), this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_MG), false, 10001, false, false);
        // No sponsor icon is added when createSponsorIcon returns null.
        if(this.bottomIcon != null) {
            layout.addView(this.bottomIcon);
        }

    }

    @Override
    public final int getDefaultHeight() {
        AdProfile.ImageAsset image = (AdProfile.ImageAsset)this.adSpec.getAsset(AdProfile.AdFormat.IMAGE1);
        int width = image.getWidth();
        int height = image.getHeight();
        // Scales the height to the card width and keeps the aspect ratio: a 600x300 image at
        // cardWidth 360 gives 180. When the width is 0 the image cannot be scaled, the result is
        // 0 and contentHeight is left unchanged.
        return width == 0?0:(this.contentHeight = (int)((float)height * ((float)this.cardWidth / (float)width)));
    }

    /**
     * Lets AdViewFactory create this card type.
     */
    public static final class ImageAdLayoutFactory implements AdViewFactory
    {
        @Override
        public final AdViewBase create(Activity activity, AdType at, AdProfile ad, AdViewFactory.Listener l)
        {
            return new ImageAdLayout(activity, at, ad, l);
        }
    }
}
