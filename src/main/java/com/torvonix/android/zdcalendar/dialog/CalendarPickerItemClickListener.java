/*
 * Closes the account selector, then binds the picked calendar according to the dialog's platform
 * value. A value of 0 or 1 goes to third-platform binding and 2 goes to Google calendar binding;
 * any other value only dismisses the dialog.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

final class CalendarPickerItemClickListener
        implements AdapterView.OnItemClickListener
{
    final AccountSelectorDialog picker;

    CalendarPickerItemClickListener(AccountSelectorDialog dialog)
    {
        picker = dialog;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        picker.dismiss();
        ZCalendar selected = (ZCalendar) parent.getItemAtPosition(position);
        if (picker.platform == 1 || picker.platform == 0) {
            picker.bindThirdPlatformAccount(selected);
        } else {
            if (picker.platform == 2) {
                picker.bindGoogleCalendar(selected);
            }
        }
    }
}
