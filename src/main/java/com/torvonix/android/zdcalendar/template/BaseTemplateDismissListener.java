/*
 * Dialog button handler that only dismisses the dialog, leaving the editor and its data as they
 * were; the stored activity is not touched.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.DialogInterface;

final class BaseTemplateDismissListener implements DialogInterface.OnClickListener {

    final BaseTemplateEditorActivity activity;

    BaseTemplateDismissListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
