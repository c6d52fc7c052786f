/*
 * Delivers request outcomes on the main looper. A message with what 0 passes the parsed value to
 * onResult and what 1 passes null, both with error code 0.
 */
package com.torvonix.common.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

final class ResultHandler extends Handler {
	/**
	 * Error code ResponseLoader passes to onResult when no network is available.
	 */
	final static int NETWORK_DISABLED = -1;

	final ResponseLoader owner;

	ResultHandler(ResponseLoader owner, Looper main) {
		super(main);
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		if (msg != null) {
			RequestConfig.Callback callback = owner.config.getCallback();
			// With no callback the message is dropped.
			if (callback == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				callback.onResult(0, (Serializable) msg.obj);
				break;
			case 1:
				callback.onResult(0, null);
				break;
			}
		}
	}
}
