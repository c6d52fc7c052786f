/*
 * Lays out an app-install ad card: the main image on top, a tappable download panel beneath it
 * holding the app name and a description of up to two lines, then shadows and a sponsor icon.
 * fillLayout adds these views after the base class has filled the layout. getDefaultHeight returns
 * the scaled image height plus the fixed panel height, and the nested factory builds this card for
 * AdViewFactory.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderix.sdk.cache.Dimens;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.AdType;
import com.elderix.sdk.util.ViewUtils;

public final class ExpandableAppCardLayout extends BaseCard2
{
	public ExpandableAppCardLayout(final Activity activity, AdType adType, final AdProfile adProfile, AdViewFactory.Listener l)
    {
        super(activity, adType, adProfile, l);
    }

    @Override
    protected final void fillLayout(RelativeLayout layout)
    {
        super.fillLayout(layout);

        // The image spans cardWidth, with its height taken from createTitleViewHeight for IMAGE1;
        // id 10001 lets the panel be placed BELOW it.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(cardWidth, this.createTitleViewHeight(AdProfile.AdFormat.IMAGE1));
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.topMargin = this.borderSize;
        imageView = new ImageView(activity);
        this.imageView.setId(10001);
        this.imageView.setBackgroundColor(Color.WHITE);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.imageView.setLayoutParams(p);
        this.imageView.setOnClickListener(this.clickListener);
        this.loadImage(AdProfile.AdFormat.IMAGE1, imageView);
        
        // The panel's height comes from the same dimension that getDefaultHeight adds to the image
        // height.
        p = new RelativeLayout.LayoutParams(cardWidth, this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT));
        p.addRule(RelativeLayout.BELOW, 10001);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout = new RelativeLayout(activity);
        contentLayout.setId(10002);
        contentLayout.setLayoutParams(p);
        contentLayout.setBackgroundDrawable(this.drawableLoader.getDrawable("btn_download_nm.jpg"));
        contentLayout.setOnClickListener(this.clickListener);
        // CardTouchListener consumes every touch, so panel clicks reach clickListener through it,
        // on a finger-up inside the panel.
        contentLayout.setOnTouchListener(new CardTouchListener(this));
        
        // The text column is centred vertically in the panel and uses the app-name left margin.
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.leftMargin = this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
        buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setLayoutParams(p);
        
        // The app name stays on one line within a fixed text-area width, and its text size is in
        // pixels.
        p = new RelativeLayout.LayoutParams(this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_TEXT_AREA_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.leftMargin = this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_LEFT_MARGIN);
        bodyView = new TextView(activity);
        bodyView.setId(101);
        bodyView.setSingleLine(true);
        bodyView.setTextColor(Color.BLACK);
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPNAME_TEXT_SIZE));
        bodyView.setLayoutParams(p);
        
        // The APP_NAME and APP_DESCRIPTION assets are cast to TextAsset, so any other asset type
        // throws ClassCastException.
        AdProfile.TextAsset appName = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_NAME);
        bodyView.setText(appName.getText());
        
        ctaView = new TextView(activity);
        ctaView.setMaxLines(2);
        ctaView.setTextColor(descTextColor);
        ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_APPDESC_TEXT_SIZE));
        AdProfile.TextAsset appDesc = (AdProfile.TextAsset) this.adSpec.getAsset(AdProfile.AdFormat.APP_DESCRIPTION);
        ctaView.setText(appDesc.getText());
        
        this.buttonLayout.addView(bodyView);
        this.buttonLayout.addView(ctaView);
        
        this.contentLayout.addView(buttonLayout);

        // The image is added before the panel, and shadows are added afterwards.
        ViewUtils.addViews(layout, new View[]{this.imageView, this.contentLayout});
        
        this.addShadows((ViewGroup)layout);
        
        this.bottomIcon = this.createSponsorIcon(this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_W), this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_H), this.sizeProvider.getSize(Dimens.DimensionKey.AD_SPONSOR_ICON_MG), false, 10001, false, false);
        // No sponsor icon is added when createSponsorIcon returns null.
        if(this.bottomIcon != null) {
            layout.addView(this.bottomIcon);
        }
    }

    /**
     * Scales the image height to cardWidth and adds the panel height: a 600x300 image at cardWidth
     * 360 with a 120 panel gives 180 + 120 = 300. A width of 0 returns 0 and leaves contentHeight
     * unchanged.
     */
    @Override
    public final int getDefaultHeight()
    {
        AdProfile.ImageAsset image = (AdProfile.ImageAsset)this.adSpec.getAsset(AdProfile.AdFormat.IMAGE1);
        int width = image.getWidth();
        int height = image.getHeight();
        return width == 0 ? 0 : (this.contentHeight = (int)((float)height * ((float)this.cardWidth / (float)width)) + this.sizeProvider.getSize(Dimens.DimensionKey.EXPANDABLE_APPCARD_CARD_HEIGHT));
    }

    /**
     * Lets AdViewFactory create this card type.
     */
    public static final class ExpandableAppCardLayoutFactory implements AdViewFactory
    {
        @Override
        public final AdViewBase create(Activity activity, AdType at, AdProfile ad, AdViewFactory.Listener l)
        {
            return new ExpandableAppCardLayout(activity, at, ad, l);
        }
    }
}
