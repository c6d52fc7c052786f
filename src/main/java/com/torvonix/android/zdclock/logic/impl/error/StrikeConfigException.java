package com.torvonix.android.zdclock.logic.impl.error;

/**
 * A strike package whose config file is missing.
 */
public final class StrikeConfigException extends Exception {
	public StrikeConfigException(String message) {
		super(message);
	}
}
