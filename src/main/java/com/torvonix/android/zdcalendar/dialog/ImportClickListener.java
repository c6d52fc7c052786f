/*
 * Handles taps on the three import rows of BirthdayImportFragment. It always hides the soft
 * keyboard, then starts the Facebook or contacts import unless isRecentlyImported reports one for
 * that platform and calendar.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;

import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

final class ImportClickListener implements View.OnClickListener {

	final BirthdayImportFragment fragment;

	ImportClickListener(BirthdayImportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		CalendarUtils.hideSoftKeyboard(fragment.getActivity(), v);
		switch (v.getId()) {
		// The Renren row does nothing beyond hiding the keyboard.
		case R.id.import_renren:
            break;

		case R.id.import_facebook:
			// A tap is ignored while handledKeys marks this platform and calendar as imported.
			if (!BirthdayImportFragment.isRecentlyImported("com.facebook" + fragment.calendar.uid)) {
				ZCalendar newCalendar = fragment.calendar.copy();
				// Passes the fragment's own facebookCalendars, so an account that
				// importFromFacebook adds stays in the fragment's list.
				BirthdayImportFragment.importFromFacebook(fragment.getActivity(), newCalendar, fragment.facebookCalendars, true);
			}
			break;
		case R.id.import_contacts:
		    if (!BirthdayImportFragment.isRecentlyImported("contacts" + fragment.calendar.uid)) {
		        // The flag level is advanced first, so the updateNewFlag call that follows redraws
		        // the badge from the new level.
		        ContactsBirthdayHelper.advanceFlagLevel(fragment.getActivity(), R.id.import_contacts);
                ContactsBirthdayHelper.updateNewFlag(fragment.getActivity(), fragment.contactsButton);
		        BirthdayImportFragment.startFriendList(fragment.getActivity(), fragment.calendar.copy(), 3, true);
		    }
			break;
		}
	}
}
