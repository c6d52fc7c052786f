/*
 * Starts the frame animation on the background of the layout's loading pointer.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.graphics.drawable.AnimationDrawable;

/**
 * 启动等待动画
 */
final class LoadingAnimationRunnable implements Runnable {
	final LoadingControlLayout layout;
	
	LoadingAnimationRunnable(LoadingControlLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void run() {
		AnimationDrawable ad = (AnimationDrawable)layout.loadingPointer.getBackground();
		// Skips when there is no background or the animation is already running, so posting this
		// more than once is harmless. A background that is not an AnimationDrawable makes the cast
		// throw.
		if (ad != null && !ad.isRunning()) {
			ad.start();
		}
	}
}
