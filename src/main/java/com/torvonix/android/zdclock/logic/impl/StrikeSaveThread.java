package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.model.UserInfo;

/**
 * Calls updateUserInfoOnServer with flags fixed to false and true; the result is ignored and
 * nothing is cached.
 */
final class StrikeSaveThread extends Thread {
	StrikeSaveThread(AccountServiceImpl outer, UserInfo strike ) {
		this.outer = outer;
		this.strike = strike;
		flagA = false;
		flagB = true;
	}

	@Override
	public void run() {
		outer.updateUserInfoOnServer(strike, flagA, flagB);
	}

	final UserInfo strike;
	final boolean flagA;
	final boolean flagB;
	final AccountServiceImpl outer;
}
