package com.qq.e.ads.banner;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's banner listener base.
 */
public abstract class AbstractBannerADListener {
    public void onADReceiv() {
    }

    public abstract void onNoAD(int errorCode);
}
