/*
 * Thread that fetches a value with HttpUtils.fetchTypeCal and hands it to the owner's clock DAO
 * through syncUpdateTime.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import com.torvonix.common.screen.HttpUtils;

final class SyncThread extends Thread {
	final EventDao owner;
	
	SyncThread(EventDao eventDao) {
		owner = eventDao;
	}

	@Override
	public final void run() {
		long typeCal = HttpUtils.fetchTypeCal();
		owner.clockDao.syncUpdateTime(typeCal);
	}
}
