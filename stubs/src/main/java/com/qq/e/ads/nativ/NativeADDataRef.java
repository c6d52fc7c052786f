package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's native ad data. The no-fill NativeAD never hands one
 * out.
 */
public interface NativeADDataRef {
    String getTitle();

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
