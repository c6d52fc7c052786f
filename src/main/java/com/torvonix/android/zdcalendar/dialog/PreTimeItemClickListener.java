/*
 * Handles clicks in the reminder-time list. It marks the clicked row, updates the panel's current
 * setting and reports the result 450 ms later.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;

final class PreTimeItemClickListener implements AdapterView.OnItemClickListener {

    PreTimeItemClickListener(
            PreTimeListPanel panel,
            MenstrualPeriodAdapter selectionListener) {
        this.panel = panel;
        this.selectionListener = selectionListener;
    }

    /**
     * Converts the minute-table entry to milliseconds and takes the label at the same index;
     * all-day panels use their own minute table and string array. For example, an entry of 15
     * gives 15 × 60000 = 900000 ms.
     */
    private void applyPreTimeAt(int index) {
        panel.currentSetting.millis = DateUtils.MINUTE_IN_MILLIS * (
                panel.allDay ? PreTimeListPanel.allDayMinutes : PreTimeListPanel.remindMinutes)[index];
        panel.currentSetting.label = panel.getResources().getStringArray(
                panel.allDay ? R.array.all_day_pretime_list : R.array.remind_pretime_list)[index];
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectionListener.setSelected(position);
        // When the panel did not start on a preset, row 0 is the custom choice and the other rows
        // shift by one, so position 3 reads table index 2.
        if (panel.initialSetting.isPreset) {
            applyPreTimeAt(position);
        } else if (position == 0) {
            panel.shouldCopy = true;
            panel.currentSetting.isPreset = false;
        } else {
            panel.shouldCopy = false;
            panel.currentSetting.isPreset = true;
            applyPreTimeAt(position - 1);
        }
        parent.postDelayed(new PreTimeDismissTask(this), 450L);
    }

    final MenstrualPeriodAdapter selectionListener;
    final PreTimeListPanel panel;
}
