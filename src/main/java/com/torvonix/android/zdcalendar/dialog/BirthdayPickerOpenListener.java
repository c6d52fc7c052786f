/*
 * Opens the birthday date picker. It seeds the picker from GuideManager's existing birthday event,
 * or else from today in solar mode with the year kept, and hooks BirthdayDateSelectedListener to
 * receive the pick.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.Button;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.fragment.BirthdayDatePickerDialog;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Date;

final class BirthdayPickerOpenListener implements View.OnClickListener {
    final GuideManager dialog;
    final View view;
    /**
     * view and button are read back by BirthdayDateSelectedListener to switch the guide view and
     * relabel the button after a pick.
     */
    final Button button;

    BirthdayPickerOpenListener(GuideManager guideManager, View view, Button button) {
        this.dialog = guideManager;
        this.view = view;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        final BirthdayDatePickerDialog.Options options = new BirthdayDatePickerDialog.Options();
        options.listener = new BirthdayDateSelectedListener(this);
        if (dialog.birthdayEvent != null) {
            options.date = new LunarCalendar(dialog.birthdayEvent.startDate);
            options.lunarMode = dialog.birthdayEvent.lunar;
            options.ignoreYear = dialog.birthdayEvent.ignoreYear > 0;
        } else {
            options.date = new LunarCalendar(new Date());
            options.lunarMode = false;
            options.ignoreYear = false;
        }
        // Kept on GuideManager so that BirthdayDateSelectedListener can dismiss this picker after
        // a valid pick; the enable event is logged on opening, before any date is chosen.
        dialog.dialog = new BirthdayDatePickerDialog(dialog.activity, options);
        dialog.dialog.show();
        EventLogger.logKeyValue("多日历引导", "生日日历", "启用");
    }
}
