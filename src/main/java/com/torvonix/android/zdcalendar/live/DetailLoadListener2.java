/*
 * Hands each finished cover load, with its URL, cached bitmap and success flag, straight to the
 * activity's onCoverLoaded, which decides what success or failure means.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.util.CachedBitmap;
import com.torvonix.android.zdcalendar.live.util.ImageLoader;

final class DetailLoadListener2 implements ImageLoader.Callback {
    final DefaultDetailActivity activity;

    DetailLoadListener2(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(String url, CachedBitmap bitmap, boolean success) {
        this.activity.onCoverLoaded(url, bitmap, success);
    }
}
