package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.logic.RecordManager.AccountCallback;
import com.torvonix.android.zdclock.model.UserInfo;

/**
 * Updates user info on a worker thread and caches it only when the server update succeeds.
 */
final class StrikeUpdateThread extends Thread {
	StrikeUpdateThread(AccountServiceImpl outer, UserInfo strike, boolean flag_a, boolean flag_b, AccountCallback accountCallback) {
		super();
		this.outer = outer;
		this.strike = strike;
		flagA = flag_a;
		flagB = flag_b;
		callback = accountCallback;
	}

	@Override
	public void run() {
		boolean flag = outer.updateUserInfoOnServer(strike, flagA, flagB);
		if(flag)
			outer.cacheUserInfo(strike, flagA);
		
		// The callback gets 0 on success and 1 on failure. It runs on this worker thread, not the
		// main thread.
		if(callback != null) {
			int i;
			if(flag)
				i = 0;
			else
				i = 1;
						
			callback.onResult(i);
		}
	}

	final UserInfo strike;
	final boolean flagA;
	final boolean flagB;
	final AccountCallback callback;
	final AccountServiceImpl outer;
}
