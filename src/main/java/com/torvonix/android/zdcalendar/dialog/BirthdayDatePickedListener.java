/*
 * Handles a date chosen in the add-birthday page's picker. It stores year, month and day as
 * strings under the keys year, month and day in the page's dateParts map, refreshes the add
 * button, shows the formatted date in the normal text color and closes the picker.
 */
package com.torvonix.android.zdcalendar.dialog;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

final class BirthdayDatePickedListener
        implements com.torvonix.android.zdcalendar.fragment.DatePickerDialog.OnDateSetListener
{
    final GuidAddBirthdayPage page;

    BirthdayDatePickedListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onDateSet(LunarCalendar date, boolean lunar)
    {
        // Stored as strings. MONTH is shifted by one before it is stored, so 0 becomes "1".
        String year = String.valueOf(date.get(Calendar.YEAR));
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        this.page.dateParts.put("year", year);
        this.page.dateParts.put("month", month);
        this.page.dateParts.put("day", day);
        // Called only after all three keys are written, so the button update runs with the new
        // date in place.
        this.page.updateAddButtonState();
        this.page.birthdayText.setTextColor(this.page.getResources().getColor(R.color.guid_page_text_color_normal));
        this.page.birthdayText.setText(this.page.formatBirthday(year, month, day));
        this.page.datePicker.dismiss();
    }
}
