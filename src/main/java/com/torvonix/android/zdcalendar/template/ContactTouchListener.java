/*
 * Acts on touches to the name and phone fields of the birthday editor, only when the finger lifts.
 */
package com.torvonix.android.zdcalendar.template;

import android.view.MotionEvent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class ContactTouchListener implements View.OnTouchListener {
	final BirthdayEventEditorActivity activity;

	ContactTouchListener(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.name:{
				activity.showPanelWithAnimation(8, false);
				break;
			}
			case R.id.phone:
				activity.hidePanel();
				break;
			default:
				break;
			}
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
