package com.torvonix.android.zdclock.logic.impl.error;

/**
 * An account request that failed; the code is the server's error code or a local one (-1 no
 * network or no answer).
 */
public final class AccountException extends Exception {
	private final int errorCode;

	public AccountException(int errorCode) {
		super("account error " + errorCode);
		this.errorCode = errorCode;
	}

	public final int getErrorCode() {
		return errorCode;
	}
}
