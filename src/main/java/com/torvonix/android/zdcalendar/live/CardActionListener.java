/*
 * Reports card clicks on the default detail screen. When LiveUtils.findTagParts returns tag parts
 * for the activity's clock, it joins the first two parts, the clock's text and the clicked action
 * label with underscores. It then reports that label as detail action 7.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.util.LiveUtils;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdcalendar.live.view.AbsInfoCardView;

final class CardActionListener implements AbsInfoCardView.TextCallback {
    final DefaultDetailActivity activity;

    CardActionListener(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCardClicked(String actionLabel) {
        String[] tag = LiveUtils.findTagParts(this.activity.clock, 100);
        // A null result from findTagParts skips the report entirely.
        if (tag != null) {
            String label = tag[0] + "_" + tag[1] + "_" + this.activity.clock.toString() + "_" + actionLabel;
            ReportUtils.reportAlarmDetailAction(7, "频道id_节点_闹钟_卡片:" + label);
        }
    }
}
