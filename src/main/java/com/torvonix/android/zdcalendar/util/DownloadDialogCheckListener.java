/*
 * Saves the ignore check box state as the app key's record in AppDownloadStore whenever it
 * changes. Unlike AppDownloadDialogHandler, the stored flag equals the check state.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.widget.CompoundButton;

import com.torvonix.android.zdclock.prefs.AppDownloadStore;
import com.torvonix.android.zdclock.util.StringUtils;

final class DownloadDialogCheckListener implements CompoundButton.OnCheckedChangeListener {

	final DownloadDialogViewBinder parent;
	
	DownloadDialogCheckListener(DownloadDialogViewBinder parent) {
		this.parent = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		Context context = parent.context;
		String appkey = parent.downloadInfo.getAppkey();
		// An empty app key writes nothing.
		if (StringUtils.isNotEmpty(appkey))
			AppDownloadStore.getInstance(context).setRecord(appkey, isChecked);
	}
}
