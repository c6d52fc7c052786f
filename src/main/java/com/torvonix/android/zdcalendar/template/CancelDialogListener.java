/*
 * On the dialog's cancel choice, returns RESULT_CANCELED with the activity's own launch intent,
 * then calls exitToLauncher on the template editor.
 */
package com.torvonix.android.zdcalendar.template;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final BaseTemplateEditorActivity activity;
	
	CancelDialogListener(BaseTemplateEditorActivity base) {
		activity = base;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
		activity.exitToLauncher();
	}
}
