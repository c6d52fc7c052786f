/*
 * On its own thread, sends the given user info to the server through the outer service with the
 * image flag false and the info flag true, and ignores the result.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.model.UserInfo;

final class UserInfoSaveThread extends Thread {
	UserInfoSaveThread(AccountServiceImpl outer, UserInfo userInfo ) {
		this.outer = outer;
		this.userInfo = userInfo;
		isImgModified = false;
		isInfoModified = true;
	}

	@Override
	public void run() {
		outer.updateUserInfoOnServer(userInfo, isImgModified, isInfoModified);
	}

	final UserInfo userInfo;
	final boolean isImgModified;
	final boolean isInfoModified;
	final AccountServiceImpl outer;
}
