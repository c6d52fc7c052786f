/*
 * Rebuilds the birthday event's person name and title after every edit of the name field, then
 * refreshes the name field's label and the title shown from it.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.R;

final class BirthdayNameWatcher implements TextWatcher {

    final BirthdayEventEditorActivity activity;

    BirthdayNameWatcher(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // 删除前后空格
        activity.event.personName = s.toString().trim();
        // 重新生成标题
        activity.event.title = activity.event.personName + activity.getString(R.string.ping_birthday);

        // For example, typing " Ann " stores "Ann" as personName, and the title becomes "Ann"
        // followed by the ping_birthday string.
        BirthdayEventEditorActivity.updateFieldLabel(activity, "\u59d3\u540d", activity.nameField);
        BirthdayEventEditorActivity.updateTitleFromName(activity);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

}
