/*
 * Routes clicks from the birthday-import dialog to Facebook import, contacts import or the
 * birthday event editor, each given the fragment's target calendar. A click on the renren button
 * does nothing.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.template.BirthdayEventEditorActivity;

import java.util.Date;

final class ImportBirthdayClickListener implements View.OnClickListener {
	
	final ImportBirthdayDialogFragment fragment;
	
	ImportBirthdayClickListener(ImportBirthdayDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.import_renren:
			break;
			
		case R.id.import_facebook:
			/* Facebook导入 */
			BirthdayImportFragment.importFromFacebook(fragment.i(), fragment.calendar, fragment.facebookCalendars, true);
			break;
			
		case R.id.import_contacts:
			/* 通讯录导入 */
			BirthdayImportFragment.startContactsImport(fragment.i(), fragment.calendar, true);			
			break;
			
		case R.id.add_birthday_cal:
			/* 新建生日日程 */
			Intent i = BirthdayEventEditorActivity.newBirthdayIntent(fragment.i(), new Date(), fragment.calendar);
			// The editor intent starts from the current date and the fragment's target calendar,
			// and is handed to fragment.a.
			fragment.a(i);
			break;
		default:
			// Reached by any view whose id is not one of the cases above, such as the dialog's
			// root layout, which the fragment registers with this same listener.
			fragment.a();
			break;
		}
	}
}
