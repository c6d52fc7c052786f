/*
 * Fetches the account info on a background thread and, once it reaches the main thread, broadcasts
 * an in-process account-info-changed intent if the fetched info has a non-empty user id. The
 * constructor resolves the logic and the broadcast manager from the given context, so both are
 * ready before execute is called.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.zdclock.logic.AccountLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.AccountInfo;

public final class AccountInfoTask extends AsyncTask<Void, Void, AccountInfo> {
	private AccountLogic accountLogic;
	private LocalBroadcastManager localBroadcastManager;
	
	public AccountInfoTask(Context context) {
		this.accountLogic = LogicFactory.getAccountLogic(context);
		this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
	}
	
	@Override
	protected AccountInfo doInBackground(Void... params) {
		AccountInfo backupInfo = accountLogic.fetchAccountInfo();
		return backupInfo;
	}
	
	@Override
	protected void onPostExecute(AccountInfo result) {
		// A null or empty user id sends nothing. Otherwise the action is sent with
		// accountInfoAction set to 2, through LocalBroadcastManager, so only receivers in this
		// process get it.
		if(!TextUtils.isEmpty(result.getUserId())) {
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
			intent.putExtra("accountInfoAction", 2);
			localBroadcastManager.sendBroadcast(intent);
		}
	}
}
