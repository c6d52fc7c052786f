/*
 * Opens the event editor for the fragment's calculated result. It builds the intent from the
 * application context and the result date's time, with null as the third argument, and starts it
 * through the fragment.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.EventEditorActivity;

final class OpenEventEditorListener implements View.OnClickListener {
	final DateCalculationFragment fragment;

	OpenEventEditorListener(DateCalculationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = EventEditorActivity.newIntent(fragment.getActivity()
				.getApplicationContext(), fragment.resultDate.getTime(), null);
		fragment.startActivity(intent);
	}
}
