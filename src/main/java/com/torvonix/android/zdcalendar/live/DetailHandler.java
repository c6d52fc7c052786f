/*
 * Handles message 0 posted by DetailDataListener: merges the fetched cards with clock entries,
 * rebuilds the activity's recommendation list and adapter, then scrolls to the top.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Handler;
import android.os.Message;

import com.torvonix.android.zdcalendar.live.cards.CardListAdapter;
import com.torvonix.android.zdcalendar.live.data.CardInfo;

import java.util.List;

final class DetailHandler extends Handler {
	final LiveDetailActivity activity;

	DetailHandler(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			@SuppressWarnings("unchecked")
			List<CardInfo> result = (List<CardInfo>) msg.obj;
			if (result != null) {
                // The fetched list is extended in place with the clock entries for the activity's
                // content before being copied into recommendItems.
                result.addAll(activity.entryLoader
                        .loadClockEntries(activity.content));
				activity.recommendItems.clear();
				activity.recommendItems.addAll(result);
                // Filtering runs on recommendItems after the copy, so it sees both the fetched
                // cards and the clock entries.
                activity.entryLoader.filterClockEntries(
                        activity.recommendItems, activity.content);
                // Each message builds a fresh adapter and stores it on the activity, so other code
                // that reads activity.adapter gets the new one.
                activity.adapter = new CardListAdapter(activity,
                        activity.recommendItems,
                        3, activity.cardListener);
				activity.recommendList.setAdapter(activity.adapter);
				activity.scrollToTop();
			}
		}
	}
}
