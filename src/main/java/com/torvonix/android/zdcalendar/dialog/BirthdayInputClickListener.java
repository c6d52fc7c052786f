/*
 * Tapping the birthday field opens the page's date picker, hides the phone field's cursor and
 * hides the soft keyboard using the birthday text view.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class BirthdayInputClickListener implements View.OnClickListener
{
    final GuidAddBirthdayPage page;

    BirthdayInputClickListener(GuidAddBirthdayPage page)
    {
        this.page = page;
    }

    public final void onClick(View view)
    {
        page.showDatePicker();
        page.phoneEdit.setCursorVisible(false);
        CalendarUtils.hideSoftKeyboard(page.getContext(), page.birthdayText);
    }
}
