/*
 * Skipping the share page completes the flow and stops the shake detector only when a listener is
 * set; the skip event is reported either way.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.analytics.StatsReporter;

final class ShareSkipClickListener implements View.OnClickListener
{
    final GuidShareBirthdayPage page;

    ShareSkipClickListener(GuidShareBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        if (page.listener != null) {
            page.listener.onComplete();
            page.shakeDetector.stop();
        }
        StatsReporter.reportBirthdayImport("第二页", "跳过");
    }
}
