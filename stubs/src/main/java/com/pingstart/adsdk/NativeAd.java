package com.pingstart.adsdk;

import android.widget.ImageView;

/**
 * Stand-in for the PingStart ad SDK's loaded native ad. The no-fill PingStartNative never hands
 * one out.
 */
public interface NativeAd {
    String getTitle();

    void displayCoverImage(ImageView imageView);

    void performClick();

    /** The ad network's own ad object behind this one (e.g. a Facebook native ad). */
    Object getAdObject();
}
