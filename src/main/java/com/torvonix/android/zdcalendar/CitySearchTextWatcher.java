/*
 * Starts a city search on every change to the search box text, passing an empty string when the
 * text is null. The before and after callbacks do nothing.
 */
package com.torvonix.android.zdcalendar;

import android.text.Editable;
import android.text.TextWatcher;

final class CitySearchTextWatcher implements TextWatcher {

    final CitySearchActivity activity;

    CitySearchTextWatcher(CitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        activity.searchCity( s == null ? "" : s.toString());
    }
}
