/*
 * Routes clicks on rows of the birthday editor to BirthdayEventEditorActivity by view id: a
 * numbered panel opens, the icon or sex dialog shows, the editor expands, or contact selection
 * starts. Ids not listed are ignored.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SelectContactsActivity;

final class BirthdayClickListener implements View.OnClickListener {
	final BirthdayEventEditorActivity activity;

	BirthdayClickListener(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:{
			activity.showPanelWithAnimation(8, false);
			break;
		}
		case R.id.icon_layout:
			activity.showSetIconDialog();
			break;
		case R.id.birthday_layout:
			activity.showPanel(6);
			break;
		case R.id.sex_layout:
			activity.showSexDialog();
			break;
		case R.id.alarm_time_layout:
			activity.showPanel(4);
			break;
		case R.id.pre_time_layout:
			activity.showPanel(2);
			break;
		case R.id.select_phone:
			Intent it = new Intent();
			it.setClass(activity, SelectContactsActivity.class);
			// Request code 100 lets the activity's result callback recognise the contact pick; any
			// open panel is then hidden.
			activity.startActivityForResult(it, 100);
			activity.hidePanel();
			break;
		case R.id.show_all_layout:
			activity.expandEditor();
			break;
		default:
			break;
		}
	}
}
