/*
 * Handles both buttons of the calendar picker. Save turns the selected ids into strings, asks the
 * fragment whether they differ from the stored selection and posts a LocalCalendarChangedEvent on
 * the event bus. Cancel, or any other id, posts nothing, and either way the dialog is dismissed.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.events.EventBus;

import java.util.Iterator;

/**
 * 处理保存和取消按钮的点击事件
 */
final class CalendarSelectionSaveClickListener implements View.OnClickListener {
	
	final CalendarSelectionDialogFragment fragment;
	
	CalendarSelectionSaveClickListener(CalendarSelectionDialogFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		
        switch (view.getId()) {
        case R.id.save_local:
            String[] ids = new String[fragment.selectedIds.size()];
            Iterator<Long> iterator = fragment.selectedIds.iterator();
            // The array is sized to the set, so the iterator fills it exactly; the order follows
            // the set's iteration order.
            for (int i = 0; iterator.hasNext(); i++) {
                ids[i] = iterator.next().toString();
            }
            EventBus.getInstance().post(fragment.produceLocalCalendarChangedEvent(fragment.isSelectionChanged(), ids));
            break;
        case R.id.cancel_local:
        default:
            break;
        }
        fragment.dismiss();
	}

}
