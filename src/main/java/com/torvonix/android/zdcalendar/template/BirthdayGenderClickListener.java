/*
 * Stores the gender chosen in a list dialog, then updates the editor's gender icon, field label
 * and text.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.DialogInterface;

final class BirthdayGenderClickListener implements DialogInterface.OnClickListener {

    final BirthdayEventEditorActivity activity;

    BirthdayGenderClickListener(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dialog item positions start at 0, so the stored sex code starts at 1: the first item
        // gives 1, the second 2.
        activity.event.sex = which + 1;
        activity.updateSexIcon();
        BirthdayEventEditorActivity.updateFieldLabel(activity, "\u6027\u522b", activity.sexField);
        BirthdayEventEditorActivity.refreshSexText(activity);
    }

}
