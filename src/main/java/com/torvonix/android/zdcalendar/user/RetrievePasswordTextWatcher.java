/*
 * Drives email autocompletion on the retrieve password screen: after each non-empty edit it
 * refreshes the adapter's suggestions and shows the dropdown.
 */
package com.torvonix.android.zdcalendar.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;

final class RetrievePasswordTextWatcher implements TextWatcher {

    final RetrievePasswordActivity activity;
    final EmailAutoCompleteAdapter adapter;
	
	RetrievePasswordTextWatcher(final RetrievePasswordActivity activity, final EmailAutoCompleteAdapter adapter) {
		this.activity = activity;
        this.adapter = adapter;
	}

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    public final void afterTextChanged(Editable s) {
        // Empty text, such as after the field is cleared, skips the update and leaves the dropdown
        // alone.
        if (!TextUtils.isEmpty(s)) {
            adapter.updateSuggestions(s.toString());
            activity.emailInput.showDropDown();
            // A threshold of 1 lets the field filter suggestions from the first typed character.
            activity.emailInput.setThreshold(1);
        }
    }
}
