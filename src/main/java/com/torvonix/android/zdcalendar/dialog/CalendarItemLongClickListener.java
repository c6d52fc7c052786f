package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on the side bar's calendar grid starts the edit mode.
 */
final class CalendarItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SideBarFragment fragment;

    CalendarItemLongClickListener(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.calendarAdapter.isEditable()) {
            return false;
        }
        fragment.enterEditMode();
        return true;
    }
}
