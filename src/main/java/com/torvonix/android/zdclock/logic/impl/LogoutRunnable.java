/*
 * When run, posts the held parameter map to the logout endpoint and then writes a debug log line.
 */
package com.torvonix.android.zdclock.logic.impl;

import android.util.Log;

import com.torvonix.common.screen.HttpUtils;

import java.util.Map;

final class LogoutRunnable implements Runnable {
	LogoutRunnable(AccountServiceImpl accountserviceimpl, Map map) {
		outer = accountserviceimpl;
		params = map;
	}

	@Override
	public void run() {
		HttpUtils.postLogout("https://account.example/api/logout", params);
		Log.d("退出同步", "断开服务器session id,sessionId");
	}

	final AccountServiceImpl outer;
	final Map params;
}
