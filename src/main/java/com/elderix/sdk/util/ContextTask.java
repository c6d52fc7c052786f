/*
 * A Runnable that passes its stored context to DialogUtils.cleanup when run, and does nothing if
 * that context is null.
 */
package com.elderix.sdk.util;

import android.content.Context;

final class ContextTask implements Runnable {
	private final Context context;

	ContextTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		if (null != context) {
			DialogUtils.cleanup(context);
		}
	}
}
