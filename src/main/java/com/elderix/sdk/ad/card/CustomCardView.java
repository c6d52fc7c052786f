/*
 * Builds a custom-image ad card. It lays a white spacer along the parent's bottom edge and, when
 * the profile carries a CUSTOMCARD asset, a clickable image with the same height and margins, on
 * top of the views inherited from BaseCard. onAttached builds both and passes them, with the
 * inherited views, to StoragePaths.addViews. It then calls attachChildren and finishLayout. Resume
 * and pause only start and cancel the card's tasks.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.sdk.cache.ExpiredImpressionCleaner;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;
import com.elderix.sdk.ad.view2.ResizableImageView;
import com.elderix.sdk.util.StoragePaths;

public class CustomCardView extends BaseCard {

    public static class CustomCardFactory implements VideoTimeUpdater.CardFactory {
        @Override
        public ImageStyle create(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
            return new CustomCardView(activity, placement, profile, listener);
        }
    }

    private ResizableImageView customCard = null;
    private View spacerView = null;

    public CustomCardView(Activity activity, PlacementGroups placement, AdProfile profile, VideoTimeUpdater.EventListener2 listener) {
        super(activity, placement, profile, listener);
    }

    @Override
    protected boolean fillsParentWidth() {
        return true;
    }

    /**
     * Body height for the three video placements; any other placement yields 0.
     */
    protected int getBodyHeight() {
        int height = 0;
        switch (this.placement) {
            case MO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.MO_VIDEO_CUSTOMCARD_BODY_HEIGHT);
                break;
            case SO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SO_VIDEO_CUSTOMCARD_BODY_HEIGHT);
                break;
            case FLIP_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.FLIP_VIDEO_CUSTOMCARD_BODY_HEIGHT);
                break;
        }
        return height;
    }

    /**
     * Unlike the app card, there is no fallback here: a placement outside the three video ones
     * gives 0.
     */
    private int cardHeight() {
        int height = 0;
        switch (this.placement) {
            case MO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.MO_VIDEO_CUSTOMCARD_CARD_HEIGHT);
                break;
            case SO_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.SO_VIDEO_CUSTOMCARD_CARD_HEIGHT);
                break;
            case FLIP_VIDEO:
                height = this.dimensions.get(ExpiredImpressionCleaner.LayoutDimension.FLIP_VIDEO_CUSTOMCARD_CARD_HEIGHT);
                break;
        }
        return height;
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = params.rightMargin = getHorizontalMargin();
        return params;
    }

    /**
     * Returns null when the profile has no CUSTOMCARD asset, so customCard and the array built in
     * onAttached may hold null.
     */
    private ResizableImageView buildCustomCard() {
        int parentWidth = this.getCardWidth();
        int cardHeight = this.cardHeight();
        ResizableImageView card = null;

        if (this.profile.hasAsset(AdProfile.AdFormat.CUSTOMCARD)) {
            // The card spans the full width minus the horizontal margin on each side and is pinned
            // to the bottom, matching the spacer. createCard still receives the card width and
            // height as separate sizes.
            RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, cardHeight);
            cardParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cardParams.leftMargin = cardParams.rightMargin = getHorizontalMargin();

            card = this.createCard(parentWidth, cardHeight, cardParams);
            card.setOnClickListener(this.clickListener);
            // The card is registered under CUSTOMCARD after the shared click listener is attached.
            this.registerView(AdProfile.AdFormat.CUSTOMCARD, card);
        }

        return card;
    }

    @Override
    public void onAttached(RelativeLayout parent) {
        super.onAttached(parent);

        // The spacer uses the same height, bottom alignment and margins as the card, so it fills
        // the card's area with white even when no card is built.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.cardHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = params.rightMargin = getHorizontalMargin();

        this.spacerView = new View(this.activity);
        this.spacerView.setBackgroundColor(Color.WHITE);
        this.spacerView.setLayoutParams(params);

        this.customCard = this.buildCustomCard();
        StoragePaths.addViews(parent, new View[]{this.logoView, this.spacerView, this.customCard, this.sponsorView, this.titleView, this.ctaView});
        this.attachChildren(parent);
        this.finishLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike the app card, resume and pause have no video handling; they only start and cancel
        // the tasks.
        this.startTasks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.cancelTasks();
    }

}
