/*
 * On the finish button, reads the hour and minute the wheel shows at that moment, passes them to
 * the listener if one is set, and dismisses the dialog either way.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    FinishClickListener2(WheelTimePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if(dialog.listener != null) {
            dialog.listener.onTimeSet(dialog.wheelCtrl.getHour(), dialog.wheelCtrl.getMinute());
        }
        dialog.dismiss();
    }

    final WheelTimePickerDialog dialog;
}
