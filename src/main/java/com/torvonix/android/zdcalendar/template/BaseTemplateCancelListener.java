/*
 * Dialog button handler that abandons the template editor: it sets RESULT_CANCELED with the
 * activity's own launching intent, then asks the activity to finish the editor.
 */
package com.torvonix.android.zdcalendar.template;

import android.app.Activity;
import android.content.DialogInterface;

final class BaseTemplateCancelListener implements DialogInterface.OnClickListener {

    final BaseTemplateEditorActivity activity;

    BaseTemplateCancelListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setResult(Activity.RESULT_CANCELED, activity.getIntent());
        activity.finishEditor();
    }

}
