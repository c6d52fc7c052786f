/*
 * Handles the outcome of sending a code for AuthCodeActivity: cancel and failure only hide the
 * progress, while success also stores the token and moves on.
 */
package com.torvonix.android.zdcalendar.user;

final class RecoverCallback implements SendCodeCallback {
	final AuthCodeActivity activity;

	RecoverCallback(AuthCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		activity.dismissProgress();
	}

	@Override
	public void onFailure() {
		activity.dismissProgress();
	}

	@Override
	public void onSuccess(String token) {
		// The token is stored before nextStep runs, so the next step can read it.
		activity.token = token;
		activity.dismissProgress();
		activity.nextStep();
	}

}
