/*
 * Shows the same toast on every one-second tick and once more at the end, keeping it on screen for
 * roughly millisInFuture.
 */
package com.elderix.sdk.util;

import android.os.CountDownTimer;
import android.widget.Toast;

public final class ToastTimer extends CountDownTimer {
	private final Toast toast;
	
	ToastTimer(long millisInFuture, Toast toast) {
		super(millisInFuture, 1000);
		this.toast = toast;
	}
	
	@Override
	public final void onFinish() {
		toast.show();
	}
	@Override
	public final void onTick(long millisUntilFinished) {
		toast.show();
	}
}
