/*
 * Places the splash view over the host activity's content and takes it down again. detach shrinks
 * and hides the view, clears its images, listener and touch handler, releases it, nulls the host
 * reference and removes it from its parent. It then calls checkStartupState. Because the host
 * reference is null after detach, attach cannot follow on the same handler.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.torvonix.android.common.splash.SplashViewHost;
import com.torvonix.android.zdcalendar.view.ShareableSplashView;

final class SplashViewHandler implements SplashViewHost {
	final ZDCalendarActivity activity;
	private Activity hostActivity;

	public SplashViewHandler(ZDCalendarActivity calendarActivity,
			Activity paramActivity) {
		activity = calendarActivity;
		hostActivity = paramActivity;
	}

	@Override
	public final void attach(View splashView) {
		ShareableSplashView sshareableSplashView = (ShareableSplashView) splashView;
		sshareableSplashView.setActive(true);
		// -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
		hostActivity.addContentView(sshareableSplashView,
				new ViewGroup.LayoutParams(-1, -1));
	}

	@Override
	public final void detach(View splashView) {
		ShareableSplashView splash = (ShareableSplashView) splashView;
		ViewGroup.LayoutParams param = splash.getLayoutParams();
		param.width = 0;
		param.height = 0;
		splash.setVisibility(View.GONE);
		splash.setSplashDrawable(null);
		splash.release();
		splash.setSplashBitmap((Bitmap) null);
		splash.setShareBitmap((Bitmap) null);
		splash.setSplashEventListener(null);
		splash.setActive(false);
		splash.setOnTouchListener(null);
		hostActivity = null;
		ViewGroup p = (ViewGroup) splash.getParent();
		if (p != null) {
			p.removeView(splash);
		}
		// Called last, after the splash has been fully cleared and removed.
		activity.checkStartupState();
	}
}
