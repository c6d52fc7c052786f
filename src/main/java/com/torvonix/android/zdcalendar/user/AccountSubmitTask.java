/*
 * Runs a register or login call for the owning AccountFragment off the UI thread and reports the
 * outcome on it. onPreExecute turns loading on and shows a status message chosen by
 * owner.isRegister. performRequest calls accountLogic.register or login and turns a LogicException
 * into its code, with 200 meaning success. onPostExecute then saves the account, starts
 * CalendarSyncService and closes the page on 200, or shows a message for the known error codes.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.CalendarSettings;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.DateFormatUtil;
import com.torvonix.android.zdclock.logic.impl.exception.LogicException;
import com.torvonix.android.zdclock.settings.ClockSettings;

final class AccountSubmitTask extends AsyncTask{

	/**
	 * Account and password are captured at construction, so the background call uses the values
	 * given when the task was created.
	 */
	private String account;
	private String pwd;
	/**
	 * Supplies the mode flag, the account logic and the UI calls used in every phase of the task.
	 */
	final AccountFragment owner;
	
	public AccountSubmitTask(AccountFragment owner, String account, String pwd){
		this.owner = owner;
		this.account = account;
		this.pwd=pwd;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return performRequest();
	}
	
	/**
	 * Starts from 200 and keeps it unless the logic call throws a LogicException, whose code
	 * replaces it; e.g. a login rejected with 611 returns 611.
	 */
	private Integer performRequest() {
		long st = System.currentTimeMillis();
		
		int code=200;
		try {
			if (owner.isRegister) {
				owner.accountLogic.register(account, pwd);
			} else {
				owner.accountLogic.login(account, pwd);
			}
		} catch (LogicException e) {
			code = e.getCode();
		}
		// Logs the time since st, whether the call succeeded or threw.
		DateFormatUtil.logElapsedTime(st);
		
		return code;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// A fragment with no activity has no UI to update, so the loading indicator is left as it
		// is.
		if (owner.getActivity() == null) {
		    return;
		}
		owner.setLoading(false);

	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer resultCode = (Integer) result;
		// When the fragment is detached, everything is skipped, including saving the account on
		// success.
		if (owner.getActivity() == null) {
		    return;
		}
		
		// Cleared before branching, so every outcome for an attached fragment, success or error,
		// hides the loading indicator.
		owner.setLoading(false);
		if (resultCode == 200) {
			// 保存帐号
			CalendarSettings.saveAccount(owner.getActivity(), account);
			owner.showMessage(owner.isRegister ? R.string.register_success_and_unlocked : R.string.login_success_and_unlocked);

			// Only a registration resets the sync mode to 0 and records the registration event.
			if (owner.isRegister) {
				ClockSettings clockSettings = ClockSettings
						.getInstance(owner.getActivity());
				clockSettings.setSyncMode(0);
				// 统计注册成功按钮
				EventStats.onEvent("注册流程", "邮箱注册成功", "日历背景引导");
			}
			Intent intent = new Intent(owner.getActivity(), CalendarSyncService.class);
			owner.getActivity().startService(intent);
			owner.closePage();
			// Returning here keeps the error switch below from running on success.
			return;
		}

		// Maps failure codes to messages; for -2 the text depends on the mode (email when
		// registering, account when logging in); codes not listed show no message.
		switch (resultCode) {
		case 613:
			owner.showMessage(R.string.email_registed);
			break;
		case 611:
			owner.showMessage(R.string.account_pwd_error);
			break;
		case -1:
			owner.showMessage(R.string.network_fail);
			break;
		case -3:
			owner.showMessage(R.string.input_correct_pwd);
			break;
		case -2:
			owner.showMessage(owner.isRegister ? R.string.input_correct_email : R.string.input_correct_account);
			break;
		case 633:
			owner.showMessage(R.string.input_correct_account);
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		owner.setLoading(true);
		if (owner.isRegister) {
			owner.showMessage(R.string.registering);
		} else {
			owner.showMessage(R.string.logining);
		}
	}
}
