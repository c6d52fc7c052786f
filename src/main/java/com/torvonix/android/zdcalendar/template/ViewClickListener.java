/*
 * On a click, hides the open panel; when currentPanel is 0 the click is ignored.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
	final BaseTemplateEditorActivity activity;

	ViewClickListener(BaseTemplateEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onClick(View v) {
		switch (activity.currentPanel) {
		case 0:
			break;
		default:
			activity.hidePanel();
			break;
		}
	}
}
