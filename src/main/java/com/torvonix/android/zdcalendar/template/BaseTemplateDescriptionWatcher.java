/*
 * Keeps the edited event's title in step with a text field: each finished edit copies the whole
 * current text into activity.editingEvent.title, so the model holds the latest text without a
 * separate save step.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.Editable;
import android.text.TextWatcher;

final class BaseTemplateDescriptionWatcher implements TextWatcher {

    final BaseTemplateEditorActivity activity;

    BaseTemplateDescriptionWatcher(BaseTemplateEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        activity.editingEvent.title = text.toString();
    }

    /**
     * Required by TextWatcher but empty; only the final text in afterTextChanged matters.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

}
