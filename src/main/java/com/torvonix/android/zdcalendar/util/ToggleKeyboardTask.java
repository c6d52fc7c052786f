/*
 * A TimerTask that, when run, asks the input method manager to toggle the soft keyboard.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ToggleKeyboardTask extends TimerTask {
	final Context context;
	ToggleKeyboardTask(Context context) {
		this.context = context;
	}

	@Override
	public final void run() {
		InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 0 is the show flag, and 2 is InputMethodManager.HIDE_NOT_ALWAYS for hiding.
		mgr.toggleSoftInput(0, 2);
	}
}
