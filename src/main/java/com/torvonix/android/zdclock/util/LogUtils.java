/*
 * Logs an error message and throwable under the ZDClock tag used elsewhere in this package.
 */
package com.torvonix.android.zdclock.util;

import android.util.Log;

public final class LogUtils {
	public static void logError(String errInfo, Throwable t) {
		Log.e("ZDClock", errInfo, t);
	}
}
