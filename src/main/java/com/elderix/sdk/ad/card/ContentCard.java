/*
 * Builds a content ad card on top of BaseCard. It picks the card size from CardMetrics according
 * to the profile's format. It then adds a skip button and a sponsor icon to the container after
 * the base views. ContentCardFactory lets callers create the card through the CardFactory
 * interface.
 */
package com.elderix.sdk.ad.card;

import android.app.Activity;
import android.widget.RelativeLayout;
import com.elderix.sdk.cache.FileStore.LayoutDimen;
import com.elderix.sdk.placement.AdProfile;
import com.elderix.sdk.placement.PlacementGroups;

public class ContentCard extends BaseCard {

  public ContentCard(Activity activity, PlacementGroups placementGroups, AdProfile adProfile, VideoTimeUpdater.EventListener2 eventListener) {
    super(activity, placementGroups, adProfile, eventListener);
  }

  protected int getCardWidth() {
    // Flip formats take the shared flip width, and every other format reads the CONTENT_WIDTH
    // layout dimension.
    return AdProfile.Format.isFlip(this.adProfile.getFormat()) ? CardMetrics.getFlipCardWidth() : CardMetrics.getLayoutDimension(LayoutDimen.CONTENT_WIDTH);
  }

  protected int getCardHeight() {
    return AdProfile.Format.isFlip(this.adProfile.getFormat()) ? CardMetrics.getFlipCardHeight() : CardMetrics.getLayoutDimension(LayoutDimen.CONTENT_HEIGHT);
  }

  @Override
  public void attachViews(RelativeLayout container) {
    // Base views go in first, so the skip button and icon added below are later children and draw
    // over them.
    super.attachViews(container);

    //skip
    this.skipButton = this.createImageButton(CardMetrics.getLayoutDimension(LayoutDimen.G_SKIP_WIDTH), CardMetrics.getLayoutDimension(LayoutDimen.G_SKIP_HEIGHT), "btn_skip_nm.png",  "btn_skip_at.png");
    // A null button is simply not added, and skipButton is left null.
    if (this.skipButton != null) {
      container.addView(this.skipButton);
    }

    //sponsor icon
    this.iconView = this.createIconView(CardMetrics.getLayoutDimension(LayoutDimen.AD_SPONSOR_ICON_W), CardMetrics.getLayoutDimension(LayoutDimen.AD_SPONSOR_ICON_H), CardMetrics.getLayoutDimension(LayoutDimen.AD_SPONSOR_ICON_MG), false, -1, false, true);
    if (this.iconView != null) {
      container.addView(this.iconView);
    }

  }

  public static class ContentCardFactory implements VideoTimeUpdater.CardFactory {
    public ImageStyle create(Activity activity, PlacementGroups placementGroups, AdProfile adProfile, VideoTimeUpdater.EventListener2 eventListener) {
      return new ContentCard(activity, placementGroups, adProfile, eventListener);
    }
  }

}
