/*
 * Skipping the first guide page completes the flow through the page listener if one is set. It
 * then reports a date event if a date was picked, a phone event if the phone field has text, and
 * always a skip event.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class BirthdaySkipClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    BirthdaySkipClickListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        if (page.listener != null) {
            page.listener.onComplete();
        }
        if (page.dateSelected) {
            StatsReporter.reportBirthdayImport("第一页", "日期");
        }
        if (!TextUtils.isEmpty(page.phoneEdit.getText().toString())) {
            StatsReporter.reportBirthdayImport("第一页", "手机号");
        }
        StatsReporter.reportBirthdayImport("第一页", "跳过");
    }
}
