package com.elderix.sdk.ad.card;

/**
 * A creative's image or strip view that is built for one display mode and follows the card's size
 * changes made for that mode (ExpandableVideoView.resizeImageViews).
 */
public interface ImageStyle {
    enum DisplayMode { NORMAL, FULL_SCREEN }

    DisplayMode getDisplayMode();

    void resize(double widthScale, double heightScale);
}
