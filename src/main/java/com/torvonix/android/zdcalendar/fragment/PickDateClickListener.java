/*
 * Opens the date picker for the base date, first hiding the soft keyboard when the shared flag
 * allows. The picker is created on the first click with only a PickDateCallback and reused
 * afterwards.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class PickDateClickListener implements android.view.View.OnClickListener {

    final DateCalculationFragment fragment;
    PickDateClickListener(DateCalculationFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DateCalculationFragment.canHideKeyboard) {
            View view = fragment.getActivity().findViewById(android.R.id.content);
            IBinder token = view.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) fragment.getActivity()
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            // With the flag cleared, later clicks skip the keyboard call until the interval field
            // is touched again.
            DateCalculationFragment.canHideKeyboard = false;
            fragment.intervalText.setCursorVisible(false);
        }
        if (fragment.datePicker == null) {
            DatePickerDialog.DatePickerOptions options = new DatePickerDialog.DatePickerOptions();
            options.callback = new PickDateCallback(this);
            fragment.datePicker = new DatePickerDialog(fragment.getActivity(), options);
        }
        // Set on every opening, so the picker starts on the current base date and mode, including
        // after an earlier pick.
        fragment.datePicker.setDate(fragment.baseDate, fragment.lunarMode);
        fragment.datePicker.show();
    }

}
