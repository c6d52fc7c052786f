/*
 * Handles clicks in the recurrence list. It marks the clicked row, writes a type and the row's
 * text into the panel's setting or flags a refresh, and reports the result after 450 ms.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;

final class RecurrenceItemClickListener implements AdapterView.OnItemClickListener {

    RecurrenceItemClickListener(
            RecurrenceListPanel panel,
            MenstrualPeriodAdapter selectionListener) {
        this.panel = panel;
        this.selectionListener = selectionListener;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectionListener.setSelected(position);
        // With custom support, rows map directly to types; otherwise row 0 only flags a refresh
        // and later rows map to type position - 1.
        if (panel.customSetting.supported) {
            panel.needsRefresh = false;
            panel.setting.type = position;
            panel.setting.label = (String) parent.getItemAtPosition(position);
        } else if (position == 0) {
            // Row 0 leaves the type and label as they were.
            panel.needsRefresh = true;
        } else {
            // Picking a listed row also marks the setting supported; for example, position 3 gives
            // type 2 with that row's text as the label.
            panel.needsRefresh = false;
            panel.setting.supported = true;
            panel.setting.type = position - 1;
            panel.setting.label = (String) parent.getItemAtPosition(position);
        }

        parent.postDelayed(new RecurrenceDismissTask(this), 450L);
    }

    final MenstrualPeriodAdapter selectionListener;
    final RecurrenceListPanel panel;
}
