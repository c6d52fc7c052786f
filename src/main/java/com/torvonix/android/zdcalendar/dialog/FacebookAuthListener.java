/*
 * Receives the result of the Facebook authorization started by importFromFacebook, keeping the
 * calendar and event-list flag given there. Errors and cancels are ignored. Only completion with
 * platform id 1 acts.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;

import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;

import java.util.Map;

final class FacebookAuthListener implements ShareListener {
	final ZCalendar calendar;
	final boolean openEventList;

	FacebookAuthListener(ZCalendar calendar, boolean openEventList) {
		this.calendar = calendar;
		this.openEventList = openEventList;
	}

	@Override
	public void onError(ShareManager provider, int platformId, Throwable throwable) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(ShareManager provider, int platformId, Map<String, Object> customContent) {
	    // Other platform ids are ignored, so a completion for a different platform does not open
	    // the Facebook friend list.
	    if (platformId == 1) {
    		// This context comes from the provider and may not be an Activity.
    		Context context = provider.getContext();
	    	CalendarHelper.startThirdPlatformSync(context, calendar, 1);
	    	BirthdayImportFragment.startFriendList(context, calendar, 1, openEventList);
	    	EventLogger.logKeyValue("子日历账号绑定", "授权成功", "Facebook");
	    }
	}
}
