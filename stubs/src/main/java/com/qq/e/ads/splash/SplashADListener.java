package com.qq.e.ads.splash;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's splash listener.
 */
public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onNoAD(int errorCode);
}
