/*
 * On its own thread, sends user info to the server through the outer service and caches it locally
 * only when that call reports success. It then passes the outcome to an optional callback.
 */
package com.torvonix.android.zdclock.logic.impl;

import com.torvonix.android.zdclock.logic.RecordManager.AccountCallback;
import com.torvonix.android.zdclock.model.UserInfo;

final class UserInfoUpdateThread extends Thread {
	UserInfoUpdateThread(AccountServiceImpl outer, UserInfo userInfo, boolean isImgModified, boolean isInfoModified, AccountCallback accountCallback) {
		super();
		this.outer = outer;
		this.userInfo = userInfo;
		this.isImgModified = isImgModified;
		this.isInfoModified = isInfoModified;
		callback = accountCallback;
	}

	@Override
	public void run() {
		boolean updated = outer.updateUserInfoOnServer(userInfo, isImgModified, isInfoModified);
		if(updated)
			outer.cacheUserInfo(userInfo, isImgModified);
		
		if(callback != null) {
			// A result of 0 means the server update succeeded and 1 means it failed. The callback
			// runs on this worker thread, not on the main thread.
			int result;
			if(updated)
				result = 0;
			else
				result = 1;
						
			callback.onResult(result);
		}
	}

	final UserInfo userInfo;
	final boolean isImgModified;
	final boolean isInfoModified;
	final AccountCallback callback;
	final AccountServiceImpl outer;
}
