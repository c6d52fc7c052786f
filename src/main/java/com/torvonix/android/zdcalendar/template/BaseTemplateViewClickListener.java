/*
 * Click handler that refreshes the editor's current panel through refreshPanel, but only when
 * currentPanel is nonzero; with 0 the click does nothing.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.View;

final class BaseTemplateViewClickListener implements View.OnClickListener {

    final BaseTemplateEditorActivity activity;

    BaseTemplateViewClickListener(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.currentPanel != 0) {
            BaseTemplateEditorActivity.refreshPanel(activity);
        }
    }

}
