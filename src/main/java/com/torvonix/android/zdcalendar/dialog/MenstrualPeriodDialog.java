/*
 * Bottom dialog whose content is the menstrual period list from
 * MenstrualSettingFragment.createPeriodView. The fragment reuses this dialog, and onCreate runs
 * once per dialog, so the list is built on the first show.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;

final class MenstrualPeriodDialog extends BottomDialog {
    MenstrualPeriodDialog(MenstrualSettingFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MenstrualSettingFragment.createPeriodView(owner));
    }

    final MenstrualSettingFragment owner;
}
