/*
 * Requests a password-reset email for the given address off the main thread, showing progress
 * before the request and hiding it after. The returned code picks the outcome: 200 reveals the tip
 * view and a success toast, while 612, 630, -2 and -1 each show their own error toast.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class RetrievePasswordTask extends AsyncTask<Void, Void, Integer> {
	final String email;
	final RetrievePasswordActivity activity;

	RetrievePasswordTask(RetrievePasswordActivity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	private Integer requestPassword() {
		// The start time is taken before the request, so ensureMinDelay receives the moment the
		// whole call began.
		long start = System.currentTimeMillis();

		Integer result = LogicFactory.getPasswordLogic(activity).retrievePassword(email);

		DateTimeUtils.ensureMinDelay(start);
		return result;
	}

	@Override
	protected void onPreExecute() {
		activity.showProgress();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return requestPassword();
	}

	@Override
	protected void onPostExecute(Integer result) {
		activity.dismissProgress();
		// Any code not listed below shows no message; the progress has already been hidden.
		switch (result) {
		case 200:
			activity.findViewById(R.id.get_pwd_tip).setVisibility(View.VISIBLE);
			ViewUtils.showToast(activity, R.string.send_email_success);
			// The cursor is hidden only when the email field exists and its window is visible.
			if (activity.emailInput != null
					&& activity.emailInput.getWindowVisibility() == View.VISIBLE) {
				activity.emailInput.setCursorVisible(false);
			}
			break;
		case 612:
			ViewUtils.showToast(activity, R.string.email_not_registered);
			break;
		case 630:
			ViewUtils.showToast(activity, R.string.send_email_over_times);
			break;
		case -2:
			ViewUtils.showToast(activity, R.string.input_correct_email);
			break;
		case -1:
			ViewUtils.showToast(activity, R.string.network_error);
			break;
		}
	}

}
