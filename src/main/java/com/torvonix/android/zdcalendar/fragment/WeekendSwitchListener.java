/*
 * Copies the weekend switch state into includeWeekend and hides the soft keyboard when the shared
 * flag allows.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torvonix.android.zdcalendar.view.SlipSwitch;

final class WeekendSwitchListener implements SlipSwitch.OnCheckedChangeListener {

    final DateCalculationFragment fragment;
    WeekendSwitchListener(DateCalculationFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onCheckedChanged(SlipSwitch slipSwitch,
            boolean isChecked) {
        // The result is not recomputed here; the new setting applies on the next calculate(), for
        // example from the query button.
        fragment.includeWeekend = isChecked;
        // Uses the same hiding steps as the other listeners: the content view's window token
        // first, then the flag and cursor are cleared, so it happens once until the interval field
        // is touched again.
        if (DateCalculationFragment.canHideKeyboard) {
            View view = fragment.getActivity().findViewById(android.R.id.content);
            IBinder token = view.getWindowToken();
            InputMethodManager inputManager = (InputMethodManager) fragment.getActivity()
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            DateCalculationFragment.canHideKeyboard = false;
            fragment.intervalText.setCursorVisible(false);
        }
    }

}
