/*
 * Handles uncaught exceptions by first recording the error through Agent.reportError and then
 * passing it to the handler captured when Agent loaded, so the platform's normal crash handling
 * still follows.
 */
package com.torvonix.agent;

import android.content.Context;

final class UncaughtHandler implements Thread.UncaughtExceptionHandler {

	final ExceptionHandlerInstaller installer;

	private final Context context;

	private final String channel;

	UncaughtHandler(ExceptionHandlerInstaller installer, Context context,
			String channel) {
		this.installer = installer;
		this.context = context;
		this.channel = channel;
	}

	@Override
	public final void uncaughtException(final Thread t, final Throwable e) {
		Agent.reportError(context, e);
		Agent.previousHandler.uncaughtException(t, e);
	}

}
