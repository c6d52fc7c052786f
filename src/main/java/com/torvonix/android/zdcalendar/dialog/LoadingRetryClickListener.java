/*
 * Forwards a click on the retry button to the layout's RetryListener.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

/**
 * “点击重试”的点击事件
 */
final class LoadingRetryClickListener implements View.OnClickListener {
	
	final LoadingControlLayout layout;
	final LoadingControlLayout.RetryListener listener;
	
	LoadingRetryClickListener(LoadingControlLayout layout, LoadingControlLayout.RetryListener listener) {
		this.layout = layout;
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		// A null listener leaves the button doing nothing.
		if (listener != null) {
			listener.onRetry();
		}
	}
}
