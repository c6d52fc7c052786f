/*
 * Keeps the interval field to at most four characters. An edit that would go over shows a toast,
 * and the old text is written back after the change.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class IntervalTextWatcher implements TextWatcher {
    final DateCalculationFragment fragment;
    CharSequence lastText;
    IntervalTextWatcher(DateCalculationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The length after the edit is length + after - count. Typing one character into "1234"
        // gives 5, so "1234" is saved.
        if ((s.length() + after - count) > 4) {
            lastText = s.toString();
            ViewUtils.showToast(fragment.getActivity().getApplicationContext(),
                    fragment.getString(R.string.interval_out_of_bound));
        } else {
            lastText = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (lastText != null) {
            // This replace re-enters the watcher with 5 - 5 + 4 = 4, which is within the limit, so
            // lastText becomes null and the nested call stops.
            s.replace(0, s.length(), lastText);
        }
    }
}
