/*
 * Dialog button handler that delegates to the activity's retry(); the dialog and the clicked
 * button id are ignored, so any button wired to it retries.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.DialogInterface;

final class BaseTemplateRetryListener implements DialogInterface.OnClickListener {

    final BaseTemplateEditorActivity activity;

    BaseTemplateRetryListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.retry();
    }

}
