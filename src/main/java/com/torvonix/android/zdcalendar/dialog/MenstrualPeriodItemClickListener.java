/*
 * Applies a tapped period value: it stores it under menstrual_period, marks it in the adapter, and
 * updates the fragment's row text. The period dialog closes 300 ms later, with the new mark
 * visible until then.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.PeriodDaysAdapter;

final class MenstrualPeriodItemClickListener implements AdapterView.OnItemClickListener {

    MenstrualPeriodItemClickListener(MenstrualSettingFragment owner, PeriodDaysAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are Integer values from createRange, either 28 to 32 or 15 to 100, so the item is
        // the period length itself.
        Integer selectedItem = (Integer) parent.getItemAtPosition(position);
        owner.calendar.putSetting("menstrual_period", selectedItem);
        adapter.setSelectedDays(selectedItem);
        owner.showMenstrualPeriod(selectedItem);
        parent.postDelayed(new DismissPeriodDialogTask(this), 300);
    }

    final MenstrualSettingFragment owner;

    final PeriodDaysAdapter adapter;
}
