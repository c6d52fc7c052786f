/*
 * Callback contract that takes one message string per handle call.
 */
package com.elderix.sdk.debug;

public interface MessageHandler {
	void handle(final String message);
}
