/*
 * Runs one recommendation request as a Runnable and reports the outcome through a DataCallback. It
 * asks the owning manager to fetch a record, saves that record through the manager's schedule DAO,
 * and reports code 1 with the parsed cards. Any other outcome reports code 2 with null, including
 * a thrown exception.
 */
package com.torvonix.android.zdcalendar.live.recommend;

import com.torvonix.android.zdcalendar.live.callback.DataCallback;
import com.torvonix.android.zdclock.model.weather.AlarmRecord;
import com.torvonix.android.zdclock.util.StringUtils;

final class QueryTask implements Runnable {
	final int clockId;
	final String uid;
	final int showType;
	final String queryKey;
	final DataCallback callback;
	final RecommendCardManager owner;

	QueryTask(RecommendCardManager owner, int clockId, String uid, int showType, String queryKey,
			DataCallback callback) {
		this.owner = owner;
		this.clockId = clockId;
		this.uid = uid;
		this.showType = showType;
		this.queryKey = queryKey;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			AlarmRecord record = owner.fetchRecommendCard(clockId, uid,
					showType, queryKey);
			// The checks short-circuit, so the DAO insert only runs for a record with a non-empty
			// note, and a false insert also counts as failure.
			if (record != null && StringUtils.isNotEmpty(record.getNote())
					&& owner.recommendSource.insertSchedule(record)) {
				callback.onResult(1, RecommendCardManager.parseRecommendItems(record));
			} else {
				callback.onResult(2, null);
			}
		} catch (Exception e) {
			callback.onResult(2, null);
		}
	}
}
