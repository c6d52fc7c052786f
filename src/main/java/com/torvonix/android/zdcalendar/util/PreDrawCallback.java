/*
 * One-shot pre-draw hook: the first pre-draw pass removes it from the view's tree observer, and
 * the result of onPreDrawReady decides whether that frame draws.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener {

	View view;

	public abstract boolean onPreDrawReady();

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreDraw() {
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeOnPreDrawListener(this);
		}
		return onPreDrawReady();
	}
}
