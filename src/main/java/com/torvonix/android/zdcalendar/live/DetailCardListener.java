/*
 * Reports a stat each time a detail card is clicked. The stat joins the clock's channel and node
 * from LiveSettings, the clock itself and the card id.
 */
package com.torvonix.android.zdcalendar.live;

import com.torvonix.android.zdcalendar.live.util.LiveSettings;
import com.torvonix.android.zdcalendar.live.util.LiveStats;
import com.torvonix.android.zdcalendar.live.view.OnCardClickListener;

final class DetailCardListener implements OnCardClickListener {
	final DefaultDetailActivity activity;

	DetailCardListener(DefaultDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCardClick(String cardId) {
		String[] channelNode = LiveSettings.getChannelAndNode(this.activity.clock, 100);
		// When no channel and node are found, no stat is sent; otherwise, for example, {"a","b"},
		// clock "X" and card "c" give "a_b_X_c".
		if (channelNode != null) {
			String statKey = channelNode[0] + "_" + channelNode[1] + "_" + this.activity.clock.toString() + "_" + cardId;
			LiveStats.report(7, "频道id_节点_闹钟_卡片:" + statKey);
		}
	}
}
