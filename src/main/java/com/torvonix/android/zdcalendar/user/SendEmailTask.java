/*
 * Sends a password reset email in the background for the retrieve password screen. onPreExecute
 * shows loading. sendEmail calls the account service and applies a minimum delay. onPostExecute
 * hides loading and maps the result code to a toast; on success it also reveals the tip and hides
 * the email cursor.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.AsyncTask;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

final class SendEmailTask extends AsyncTask<Void, Void, Integer> {

	final RetrievePasswordActivity activity;
	final String email;
	
	SendEmailTask(final RetrievePasswordActivity activity, final String email) {
		this.activity = activity;
		this.email = email;
	}
	
	private Integer sendEmail() {
		long startTime = System.currentTimeMillis();
        // The service's integer code is returned as is; onPostExecute treats 200 as sent.
        int result = LogicFactory.getAccountService(activity).sendResetEmail(email);
        DateTimeUtils.ensureMinDelay(startTime);
        return result;
	}
	
    protected final Integer doInBackground(Void... args) {
        return sendEmail();
    }

    protected final void onPreExecute() {
        activity.startLoading();
    }

    protected final void onPostExecute(Integer result) {
        int messageID = 0;
        // Loading stops before the switch, so it ends for every result code.
        activity.stopLoading();
        // Codes that are not listed, for example 500, leave messageID at 0 and show no toast.
        switch (result) {
            case 200:
                messageID = R.string.send_email_success;
                activity.findViewById(R.id.get_pwd_tip).setVisibility(View.VISIBLE);
                if (activity.emailInput != null) {
        			// The cursor is hidden only while the window is visible;
        			// RetrievePasswordTouchListener shows it again on the next touch.
        			if (activity.emailInput.getWindowVisibility() == View.VISIBLE) {
        				activity.emailInput.setCursorVisible(false);
        			}
				}
                break;
            case 612:
                messageID =  R.string.email_not_registered;
                break;
            case -2:
                messageID = R.string.input_correct_email;
                break;
            case 630:
                messageID = R.string.send_email_over_times;
                break;
            case -1:
                messageID = R.string.network_error;
                break;
            default:
                break;
        }
        if (messageID != 0) {
            ViewUtils.showToast(activity, messageID);
        }
    }
}
