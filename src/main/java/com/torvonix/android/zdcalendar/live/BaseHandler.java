/*
 * A message handler tied to a LiveBaseActivity whose handleMessage ignores every message.
 */
package com.torvonix.android.zdcalendar.live;

import android.os.Handler;
import android.os.Message;

final class BaseHandler extends Handler {
	final LiveBaseActivity activity;

	BaseHandler(LiveBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
	}
}
