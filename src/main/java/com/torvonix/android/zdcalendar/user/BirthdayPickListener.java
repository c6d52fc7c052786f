/*
 * Applies a date chosen in the birthday picker to the user info screen if it passes the range
 * check; otherwise it shows a wrong-birthday toast and leaves the dialog open.
 */
package com.torvonix.android.zdcalendar.user;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.fragment.BirthdayDatePickerDialog;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.common.screen.LunarCalendar;

final class BirthdayPickListener implements BirthdayDatePickerDialog.OnDateSetListener {

	private final UserInfoActivity activity;
	
	BirthdayPickListener(final UserInfoActivity activity) {
		this.activity = activity;
	}
	
    public final void onDateSet(LunarCalendar calendar, boolean lunar, boolean deposit) {
        // A date is accepted when the deposit flag is set or when its time is earlier than the
        // first value from getBirthdayRange. A flagged date is accepted even if it is not earlier
        // than that value.
        if (deposit || calendar.getTimeInMillis() < TimeUtils.getBirthdayRange()[0]) {// 要检测生日正确性
            activity.birthdayCalendar.setTime(calendar.getTime());
            activity.isLeapMonth = deposit;
            activity.isLunar = lunar;
            // The encoder receives the negated deposit flag, while isLeapMonth stores the flag
            // unchanged.
            activity.userInfo.setBirthday(DateTimeUtils.encodeLunarOrSolar(
                    lunar, !deposit, calendar));
            activity.updateBirthdayView();
            // The dialog is dismissed only when the date is accepted, so after a rejection the
            // user can pick again.
            activity.birthdayDialog.dismiss();
        } else {
            ViewUtils.showToast(activity.getApplicationContext(),
                    R.string.wrong_birthday);
        }
    }
}
