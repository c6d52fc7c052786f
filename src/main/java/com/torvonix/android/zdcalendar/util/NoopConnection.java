/*
 * A URLConnection with no URL whose connect does nothing.
 */
package com.torvonix.android.zdcalendar.util;

import java.net.URLConnection;

final class NoopConnection extends URLConnection {
	NoopConnection() {
		super(null);
	}

	@Override
	public final void connect() {
	}
}
