/*
 * Tapping calls the page's shareByType with type 1, then reports the import event for this share
 * button.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class WeiboShareClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    WeiboShareClickListener(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.shareByType(1);
        StatsReporter.reportBirthdayImport("第二页", "微博");
    }
}
