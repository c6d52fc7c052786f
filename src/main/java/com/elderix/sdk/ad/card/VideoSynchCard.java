/*
 * Builds a video-synch ad card on top of BaseCard. It sizes the card from VideoSynchCard's
 * dimension lookups according to the profile's format. It then adds a skip button and an icon view
 * to the container after the base views. VideoSynchCardFactory creates the card through the
 * CardFactory interface.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.widget.RelativeLayout;
import com.elderix.sdk.cache.Dimens.DimensionKey;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;

public class VideoSynchCard extends BaseCard {

  public VideoSynchCard(Activity activity, PlacementGroups placementGroups, AdProfile adProfile, VideoTimeUpdater.EventListener2 eventListener) {
    super(activity, placementGroups, adProfile, eventListener);
  }

  // Both layouts use the same width.
  protected int getCardWidth() {
    return AdProfile.Format.isFlip(this.adProfile.getFormat()) ? VideoSynchCard.getFlipCardWidth() : VideoSynchCard.getFlipCardWidth();
  }

  protected int getCardHeight() {
    // Flip formats use the flip card height, and other formats read the MO_CLZ_BTN_SZ dimension.
    return AdProfile.Format.isFlip(this.adProfile.getFormat()) ? VideoSynchCard.getFlipCardHeight() : VideoSynchCard.getDimension(DimensionKey.MO_CLZ_BTN_SZ);
  }

  @Override
  public void attachViews(RelativeLayout container) {
    // Base views are added first, so the skip button and icon become later children and are drawn
    // over them.
    super.attachViews(container);

    //skip
    this.skipButton = this.createImageButton(VideoSynchCard.getDimension(DimensionKey.SO_VIDEO_SYNCHCARD_BODY_HEIGHT), VideoSynchCard.getDimension(DimensionKey.FLIP_VIDEO_SYNCHCARD_BODY_HEIGHT), "btn_skip_nm.png",  "btn_skip_at.png");
    if (this.skipButton != null) {
      container.addView(this.skipButton);
    }

    //video app card
    this.iconView = createIconView(VideoSynchCard.getDimension(DimensionKey.SO_VIDEO_APPCARD_CARD_HEIGHT), VideoSynchCard.getDimension(DimensionKey.FLIP_VIDEO_APPCARD_CARD_HEIGHT), VideoSynchCard.getDimension(DimensionKey.MO_VIDEO_APPCARD_BODY_HEIGHT), false, -1, false, true);
    if (this.iconView != null) {
      container.addView(this.iconView);
    }
  }

  public static class VideoSynchCardFactory implements VideoTimeUpdater.CardFactory {
    public ImageStyle create(Activity activity, PlacementGroups placementGroups, AdProfile adProfile, VideoTimeUpdater.EventListener2 eventListener) {
      return new VideoSynchCard(activity, placementGroups, adProfile, eventListener);
    }
  }
}
