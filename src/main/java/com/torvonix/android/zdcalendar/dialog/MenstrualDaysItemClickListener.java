/*
 * Applies a tapped days value: it stores it under menstrual_days, marks it in the adapter, and
 * updates the fragment's row text. The days dialog closes 300 ms later, with the new mark visible
 * until then.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.adapter.PeriodDaysAdapter;

final class MenstrualDaysItemClickListener implements AdapterView.OnItemClickListener {

    MenstrualDaysItemClickListener(MenstrualSettingFragment owner, PeriodDaysAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are the Integer values from createRange(1, 14), so the position's item is the day
        // count itself.
        Integer selectedItem = (Integer) parent.getItemAtPosition(position);
        owner.calendar.putSetting("menstrual_days", selectedItem);
        adapter.setSelectedDays(selectedItem);
        owner.showMenstrualDays(selectedItem);
        parent.postDelayed(new DismissDaysDialogTask(this), 300);
    }

    final MenstrualSettingFragment owner;

    final PeriodDaysAdapter adapter;
}
