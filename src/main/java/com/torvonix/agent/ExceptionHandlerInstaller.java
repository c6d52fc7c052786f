/*
 * Runnable posted by Agent.installCrashHandler that, when run on the worker thread, makes an
 * UncaughtHandler the process-wide default handler for uncaught exceptions.
 */
package com.torvonix.agent;

import android.content.Context;

final class ExceptionHandlerInstaller implements Runnable {

	private final Context context;
	private final String channel;

	ExceptionHandlerInstaller(final Context context, final String channel) {
		this.context = context;
		this.channel = channel;
	}

	@Override
	public final void run() {
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this,
				context, channel));
	}
}
