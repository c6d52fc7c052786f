package com.torvonix.common.screen;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname checks are handed to the platform default verifier that was in place when the class
 * loaded.
 */
final class SystemHostnameVerifier implements HostnameVerifier {
	// Taken when the class loads, before this verifier can be installed as the default
	private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	@Override
	public final boolean verify(String hostname, SSLSession session) {
		return DEFAULT_VERIFIER.verify(hostname, session);
	}
}
