package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class WechatShareClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    WechatShareClickListener(GuidShareBirthdayPage paramGuidShareBirthdayPage)
    {
        page = paramGuidShareBirthdayPage;
    }

    public final void onClick(View paramView)
    {
        // Type 2 belongs to this listener. WeiboShareClickListener uses 1 and
        // MomentsShareClickListener uses 3.
        page.shareByType(2);
        StatsReporter.reportBirthdayImport("第二页", "微信");
    }
}
