package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.event.model.MCalendar;

public final class CaldavCalendar {
	public String path, displayName, ctag, description;

	public final String toString() {
		return "Calendar[displayName=" + displayName + ", ctag=" + ctag
				+ ", desc=" + description + ", path=" + path + "]";
	}

	/**
	 * The id this calendar has for sync: account type, account name and path joined by '#', as
	 * account keys are joined elsewhere.
	 */
	public final String getSyncId(String accountType, String accountName) {
		return accountType + "#" + accountName + "#" + path;
	}

	/**
	 * Copies only the display name and path, so ctag and description are not carried into the
	 * MCalendar.
	 */
	public final MCalendar toMCalendar(String accountType, String accountName) {
		MCalendar mCalendar = new MCalendar();
		mCalendar.accountType = accountType;
		mCalendar.accountName = accountName;
		mCalendar.displayName = displayName;
		mCalendar.extraInfo = path;
		return mCalendar;
	}
}
