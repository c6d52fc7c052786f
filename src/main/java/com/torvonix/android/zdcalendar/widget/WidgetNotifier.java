/*
 * Declares three ways to notify one widget by id: plain, with variable arguments, or with an
 * intent.
 */
package com.torvonix.android.zdcalendar.widget;

import android.content.Context;
import android.content.Intent;

public interface WidgetNotifier {

	void notifyWidget(Context context, int widgetId);
	
	void notifyWidgetWithArgs(Context context, int widgetId, Object... args);

	void notifyWidgetWithIntent(Context context, int widgetId, Intent intent);
}
