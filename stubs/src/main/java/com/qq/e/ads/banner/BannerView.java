package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (com.qq.e) ad SDK's BannerView. No ad service is reachable here, so every
 * loadAD answers "no fill": the listener's onNoAD runs on the main thread and the view stays
 * empty.
 */
public class BannerView extends FrameLayout {
    /** The code a load without an ad reports. */
    public static final int NO_FILL = 501;

    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /** Seconds between reloads; a banner that never fills has nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
