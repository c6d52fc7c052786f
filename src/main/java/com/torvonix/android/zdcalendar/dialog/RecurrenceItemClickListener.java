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
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        selectionListener.setSelected(i);
        // With custom support, rows map directly to types; otherwise row 0 only flags a refresh
        // and later rows map to type i - 1.
        if (panel.customSetting.supported) {
            panel.needsRefresh = false;
            panel.setting.type = i;
            panel.setting.label = (String) adapterview.getItemAtPosition(i);
        } else if (i == 0) {
            panel.needsRefresh = true;
        } else {
            panel.needsRefresh = false;
            panel.setting.supported = true;
            panel.setting.type = i - 1;
            panel.setting.label = (String) adapterview.getItemAtPosition(i);
        }

        // Same 450 ms delay before reporting as the pre-time panel.
        adapterview.postDelayed(new RecurrenceDismissTask(this), 450L);
    }

    final MenstrualPeriodAdapter selectionListener;
    final RecurrenceListPanel panel;
}
