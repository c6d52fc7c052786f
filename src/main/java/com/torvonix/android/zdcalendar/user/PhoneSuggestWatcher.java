/*
 * Refreshes the phone suggestions for RetrievePasswordActivity's input after each edit and opens
 * the dropdown.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.adapter.SuggestionAdapter;

final class PhoneSuggestWatcher implements TextWatcher {
    final RetrievePasswordActivity activity;
    final SuggestionAdapter adapter;

    PhoneSuggestWatcher(RetrievePasswordActivity activity, SuggestionAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only non-empty text acts, so clearing the field leaves the suggestions as they were. The
        // threshold is set to 1 so that filtering shows from the first typed character.
        if (!TextUtils.isEmpty(s)) {
            adapter.updateSuggestions(s.toString());
            activity.phoneInput.showDropDown();
            activity.phoneInput.setThreshold(1);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
