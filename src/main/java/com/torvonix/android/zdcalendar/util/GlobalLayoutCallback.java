/*
 * One-shot layout hook: on the first global layout pass it removes itself from the view's tree
 * observer and then runs onLayoutReady, so view must be set before that pass.
 */
package com.torvonix.android.zdcalendar.util;

import android.view.View;
import android.view.ViewTreeObserver;

public abstract class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

	View view;

	public abstract void onLayoutReady();

	@Override
	public void onGlobalLayout() {
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.removeGlobalOnLayoutListener(this);
		}
		onLayoutReady();
	}
}
