package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Baidu feed ad SDK's BaiduNative. No ad service is reachable here, so every
 * request answers "no fill": the listener's onNativeFail runs on the main thread.
 */
public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeFail();

        void onNativeLoad(List<NativeResponse> ads);
    }

    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.listener = listener;
    }

    public void makeRequest(RequestParameters parameters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeFail();
            }
        });
    }
}
