/*
 * On a share status broadcast, reports the title of the page's current star when there is one. It
 * then tells the listener, if set, that page 1 is selected, and clears the page's sharing state as
 * ShareRefreshReceiver does.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdclock.model.MenuItem2;

final class ShareStatusReceiver extends BroadcastReceiver
{
    final GuidShareBirthdayPage page;

    ShareStatusReceiver(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onReceive(Context context, Intent intent)
    {
        MenuItem2 star = page.getCurrentStar();
        if (star != null) {
            StatsReporter.reportBirthdayImport("分享明星", star.getTitle());
        }
        if (page.listener != null)
            page.listener.onPageSelected(1);
        GuidShareBirthdayPage.clearSharing(page);
    }
}
