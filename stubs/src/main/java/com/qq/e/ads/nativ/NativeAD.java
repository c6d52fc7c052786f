package com.qq.e.ads.nativ;

import java.util.List;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's NativeAD; the app only implements its listener.
 */
public final class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(int errorCode);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, int errorCode);
    }

    private NativeAD() {
    }
}
