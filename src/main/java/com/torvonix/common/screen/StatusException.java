/*
 * Checked exception that carries an integer status code in a public field.
 */
package com.torvonix.common.screen;

public final class StatusException extends Exception {
	public int code;

	public StatusException(int code) {
		this.code = code;
	}
}
