/*
 * Handles a tap in the background picker, and the tapped position is always stored as
 * selectedIndex. A locked item opens the fragment for its background resource. An unlocked item
 * refreshes the list and saves its id as the background.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.CalendarHelper;

final class SelectBackgroundItemClickListener implements AdapterView.OnItemClickListener {

    final SelectBackgroundActivity activity;

    SelectBackgroundItemClickListener(SelectBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果已经解锁，就切换
        // 如果没有解锁，展示对应的窗口
        activity.selectedIndex = position;
        final SelectBackgroundActivity.BackgroundItem item =
                (SelectBackgroundActivity.BackgroundItem) parent.getItemAtPosition(position);
        if (!item.unlocked) {
            final int bgId = CalendarHelper.getBackgroundRes(item.bgId);
            activity.showFragment(bgId);
        } else {
            activity.adapter.notifyDataSetChanged();
            activity.saveBackground(String.valueOf(item.bgId), true, true, true);
        }
    }
}
