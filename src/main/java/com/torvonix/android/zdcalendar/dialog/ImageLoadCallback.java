/*
 * When the star header image finishes loading, stops the scan animation and shows and reports the
 * bitmap only on success. In every case it starts the page's shake detector 200 ms later through
 * ImageLoadDelayRunnable.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.Bitmap;

import com.torvonix.android.common.utils.BitmapLoader;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class ImageLoadCallback
        implements BitmapLoader.BitmapCallback
{
    final GuidShareBirthdayPage page;

    ImageLoadCallback(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onBitmapLoaded(Bitmap bitmap, boolean success)
    {
        GuidShareBirthdayPage.stopScanAnimation(page);
        if (success) {
            page.starHeaderView.setImageBitmap(bitmap);
            StatsReporter.reportBirthdayImport("第二页", "图片成功替换");
        }
        page.postDelayed(new ImageLoadDelayRunnable(this), 200L);
    }
}
