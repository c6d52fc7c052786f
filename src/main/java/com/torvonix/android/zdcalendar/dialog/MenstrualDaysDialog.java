/*
 * Bottom dialog whose content is the menstrual days list from
 * MenstrualSettingFragment.createDaysView. The fragment reuses this dialog, and onCreate runs once
 * per dialog, so the list is built on the first show.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;

final class MenstrualDaysDialog extends BottomDialog {
    MenstrualDaysDialog(MenstrualSettingFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MenstrualSettingFragment.createDaysView(owner));
    }

    final MenstrualSettingFragment owner;
}
