/*
 * Forwards card results from a DataCallback to LiveDetailActivity's handler as message 0, so that
 * DetailHandler builds the list on the handler's thread.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Message;

import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdcalendar.live.data.CardInfo;

import java.util.List;

final class DetailDataListener implements DataCallback {
	final LiveDetailActivity activity;

	DetailDataListener(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int channel, List<CardInfo> result) {
		// Only channel 1 with a non-empty list is forwarded. Other channels, null and empty
		// results are dropped, so the card list keeps its current contents.
		if ((channel == 1) && (result != null) && (!result.isEmpty())) {
			Message msg = activity.handler.obtainMessage(0);
			msg.obj = result;
			activity.handler.sendMessage(msg);
		}
	}
}
