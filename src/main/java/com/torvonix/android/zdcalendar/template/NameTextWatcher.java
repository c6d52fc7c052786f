/*
 * Keeps the edited birthday event's person name and title in step with the name field after every
 * text change.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.Editable;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.R;

final class NameTextWatcher implements TextWatcher {
	final BirthdayEventEditorActivity activity;

	NameTextWatcher(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// The trimmed text becomes personName and, with the birthday string appended, the title: "
		// abc " gives "abc" and a title starting with "abc".
		activity.editingEvent.personName = s.toString().trim();
		activity.editingEvent.title = activity.editingEvent.personName + activity.getString(R.string.ping_birthday);
		
		// sexDialogShown is passed as the tracking flag and then cleared, so a set flag counts
		// once only.
		activity.trackEditAction("姓名", activity.sexDialogShown);
		activity.sexDialogShown = false;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
