/*
 * Parses the phone field into a number and keeps the event's formatted phone string in step with
 * it.
 */
package com.torvonix.android.zdcalendar.template;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torvonix.android.zdcalendar.util.ContactsUtils;

final class PhoneTextWatcher implements TextWatcher {
	final BirthdayEventEditorActivity activity;

	PhoneTextWatcher(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		final String phonestr = s.toString().trim();

		try {
			if (!TextUtils.isEmpty(phonestr)) {
				// Long.valueOf drops leading zeros, so "0123" is stored as 123. Text like "12a",
				// or a number past the range of long, throws and lands in the catch, which clears
				// the number and phone just as an empty field does.
				activity.phoneNumber = Long.valueOf(phonestr);
				activity.editingEvent.phone = ContactsUtils.formatPhone(activity.phoneType, activity.phoneNumber);
				
				// Tracking happens only after a successful parse and format; moreTracked is passed
				// and then cleared.
				activity.trackEditAction("手机", activity.moreTracked);
				activity.moreTracked = false;
			} else {
				activity.phoneNumber = 0l;
				activity.editingEvent.phone = "";
			}
		} catch (Exception ex) {
			activity.phoneNumber = 0l;
			activity.editingEvent.phone = "";
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
}
