/*
 * Builds the connection settings for one CalDAV account. create fills a config with type 1, the
 * shared HTTPS host on port 443, the credentials, a fixed product id and a collection path built
 * from the encoded user name.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.util.TextUtil;

import org.apache.commons.httpclient.HostConfiguration;

public final class CaldavConfig {
	public int type;
	public HostConfiguration hostConfig;
	public String user;
	public String password;
	public String path;
	public String prodId;

	/**
	 * One host object, shared by every config that create returns.
	 */
	public static final HostConfiguration sharedHostConfig = new HostConfiguration();
	static {
		sharedHostConfig.setHost("apidata.googleusercontent.com", 443, "https");
	}

	public static CaldavConfig create(String user, String password) {

		final CaldavConfig config = new CaldavConfig();
		config.type = 1;
		config.hostConfig = sharedHostConfig;
		config.user = user;
		config.password = password;
		config.path = String.format("/caldav/v2/%s",
				TextUtil.encode(user));
		config.prodId = "-//Acme Calendar Inc.//iCal4j 1.0//EN";
		return config;
	}
}
