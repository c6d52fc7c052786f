/*
 * Expands the period list from five values to the full range. It hides the show_all button, gives
 * the list its fixed height, and replaces the adapter's items with 15 to 100. It then scrolls to
 * the stored period 100 ms later.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.PeriodDaysAdapter;

final class ShowAllClickListener implements View.OnClickListener {
    ShowAllClickListener(MenstrualSettingFragment owner, ListView listView, PeriodDaysAdapter adapter) {
        this.owner = owner;
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        v.setVisibility(View.GONE);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = owner.getResources().getDimensionPixelSize(R.dimen.menstrual_listview_height);
        listView.setLayoutParams(params);
        adapter.setItems(MenstrualSettingFragment.createRange(15, 100));
        // Scrolling is posted rather than done at once, and SelectPeriodTask reads the period from
        // settings when it runs.
        listView.postDelayed(new SelectPeriodTask(this), 100);
    }

    final MenstrualSettingFragment owner;
    final ListView listView;
    final PeriodDaysAdapter adapter;
}
