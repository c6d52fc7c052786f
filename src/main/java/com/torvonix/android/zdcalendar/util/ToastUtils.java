/*
 * Shows short toasts. Most methods reuse the single Toast held by ZDCalendarApplication and change
 * its text, so the context's application must be a ZDCalendarApplication or the cast fails.
 * showCenteredToastText instead inflates a centered layout into a static Toast kept here, copying
 * the background and text colors from the application toast's view so both look alike.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarApplication;

public final class ToastUtils {
	private static Toast sharedToast = null;
	public static void showToast(Context context, int resId) {
		String text = context.getString(resId);
		ZDCalendarApplication application = (ZDCalendarApplication) context.getApplicationContext();
		application.getToast().setText(text);
		application.getToast().setDuration(Toast.LENGTH_SHORT);
		application.getToast().show();
	}

	public static void showToastText(Context context, String text) {
		ZDCalendarApplication application = (ZDCalendarApplication) context.getApplicationContext();
		application.getToast().setText(text);
		// Unlike showToast, no duration is set, so the shared toast keeps whichever duration it
		// last had.
		application.getToast().show();
	}

	public static void showCenteredToast(Context context, int resId) {
		showToastText(context, context.getString(resId));
	}

	public static void showCenteredToastText(Context context, String text) {
		ZDCalendarApplication application = (ZDCalendarApplication) context.getApplicationContext();
		View view = application.getToast().getView();
		Drawable bg = view.getBackground();
		TextView tv = (TextView) view.findViewById(android.R.id.message);
		if (sharedToast == null) {
			// The static toast is created once from the first caller's context and reused, and
			// each call replaces its view.
			sharedToast = new Toast(context);
		}
		View v = LayoutInflater.from(context).inflate(R.layout.toast_text_center, null);
		TextView tipTv = (TextView) v.findViewById(R.id.toast_content);
		if ("OPPO".equals(Build.BRAND)) {
			// Devices of that brand get 5 dp of padding rounded to pixels; density 3 gives 15 px.
			int p = (int)(5.0f * context.getResources().getDisplayMetrics().density + 0.5f);
			tipTv.setPadding(p, p, p, p);
		}
		v.findViewById(R.id.toast_parent).setBackgroundDrawable(bg);
		// If the application toast's view has no message TextView, the layout's own text color
		// stays.
		if (tv != null) {
			tipTv.setTextColor(tv.getTextColors());
		}
		tipTv.setText(text);
		sharedToast.setView(v);
		sharedToast.setDuration(Toast.LENGTH_SHORT);
		sharedToast.show();
	}
}
