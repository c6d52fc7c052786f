/*
 * Turns messages into refresh broadcasts sent through the manager's application context. For what
 * 2, msg.obj supplies the clock uid and arg2 the show type, and nothing is sent for an empty uid.
 * For what 4, the uid is the literal "0" with arg2 as the show type.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.torvonix.android.zdclock.util.StringUtils;

final class RefreshHandler extends Handler {
	final RecommendCardManager owner;

	RefreshHandler(RecommendCardManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			String clockUid = (String)msg.obj;
			int nodeId = msg.arg2;
			if(StringUtils.isNotEmpty(clockUid)) {
				Intent intent = new Intent("com.torvonix.android.zdclock.REFRESH_DETAIL_INFO_CARD");
				intent.putExtra("extra_key_recomemnd_clock_uid", clockUid);
				intent.putExtra("extra_key_recommend_clock_show_type", nodeId);
				// This replaces the action passed to the constructor, so the broadcast goes out
				// with ACTION_RECOMMEND_REFRESH_UI.
				intent.setAction("com.torvonix.android.zdclock.ACTION_RECOMMEND_REFRESH_UI");
				owner.context.sendBroadcast(intent);
			} else {
				// Returning here skips super.handleMessage for this message.
				return;
			}
			break;
		case 4:
			String key = "0";
			int showType = msg.arg2;
			if(StringUtils.isNotEmpty(key)) {
				Intent intent = new Intent("com.torvonix.android.zdclock.REFRESH_DETAIL_INFO_CARD");
				intent.putExtra("extra_key_recomemnd_clock_uid", key);
				intent.putExtra("extra_key_recommend_clock_show_type", showType);
				intent.setAction("com.torvonix.android.zdclock.ACTION_RECOMMEND_REFRESH_UI");
				owner.context.sendBroadcast(intent);
			} else {
				return;
			}
			break;
		}
		super.handleMessage(msg);
	}
}
