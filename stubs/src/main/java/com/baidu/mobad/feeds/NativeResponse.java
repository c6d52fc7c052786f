package com.baidu.mobad.feeds;

import android.view.View;

/**
 * Stand-in for the Baidu feed ad SDK's NativeResponse, one loaded feed ad. The no-fill BaiduNative
 * never hands one out.
 */
public interface NativeResponse {
    String getTitle();

    String getImageUrl();

    boolean isAdAvailable();

    void recordImpression();

    void handleClick(View view);
}
