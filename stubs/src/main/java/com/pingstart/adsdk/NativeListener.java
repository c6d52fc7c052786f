package com.pingstart.adsdk;

/**
 * Stand-in for the PingStart ad SDK's native ad listener.
 */
public interface NativeListener {
    void onAdError();

    void onAdLoaded(NativeAd ad);
}
