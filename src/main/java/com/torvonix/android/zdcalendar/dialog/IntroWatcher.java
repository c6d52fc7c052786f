/*
 * Keeps the owner calendar's description matched to an edit field by storing the trimmed text
 * after each change.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.text.Editable;
import android.text.TextWatcher;

final class IntroWatcher implements TextWatcher {
    final CalendarEditorFragment owner;

    IntroWatcher(CalendarEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence cs, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace-only input is stored as an empty string, and null is stored only when the
        // callback receives null.
        owner.calendar.description = s == null ? null : s.toString().trim();
    }
}
