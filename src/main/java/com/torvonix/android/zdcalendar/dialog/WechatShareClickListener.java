/*
 * Tapping calls the page's shareByType with type 2, then reports the import event for this share
 * button.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class WechatShareClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    WechatShareClickListener(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.shareByType(2);
        StatsReporter.reportBirthdayImport("第二页", "微信");
    }
}
