/*
 * Any button of the dialog it is attached to calls saveEvent on the template editor, since which
 * is never checked.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
	final BaseTemplateEditorActivity activity;

	FinishDialogListener(BaseTemplateEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.saveEvent();
	}
}
