package com.torvonix.android.zdcalendar.event.caldav;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.osaf.caldav4j.methods.HttpClient;

import java.io.IOException;

/**
 * The CalDAV client's HTTP client for an account signed in with OAuth: every request carries the
 * account's access token as a Bearer authorization.
 */
final class PasswordHttpClient extends HttpClient {
	private final String token;

	PasswordHttpClient(String token) {
		this.token = token;
	}

	@Override
	public int executeMethod(HostConfiguration hostConfig, HttpMethod method) throws IOException, HttpException {
		method.setRequestHeader("Authorization", "Bearer " + token);
		return super.executeMethod(hostConfig, method);
	}
}
