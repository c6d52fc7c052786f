/*
 * Connection settings for one CalDAV account. create fills them for protocol 1 against the shared
 * default HTTPS host on port 443, with the path built from the URL-encoded account name.
 */
package com.torvonix.android.zdcalendar.event.caldav;

import com.torvonix.android.zdcalendar.util.UrlUtils;

import org.apache.commons.httpclient.HostConfiguration;

public final class CalDavSettings {
	/**
	 * Every settings object that create returns shares this one instance, so changing it changes
	 * all of them.
	 */
	public static final HostConfiguration DEFAULT_HOST = new HostConfiguration();

	static {
		DEFAULT_HOST.setHost("apidata.googleusercontent.com", 443, "https");
	}

	public HostConfiguration hostConfig;
	public int protocol;
	public String username;
	public String password;
	public String path;
	public String productId;

	public static CalDavSettings create(String name, String password) {
		CalDavSettings data = new CalDavSettings();
		data.protocol = 1;
		data.hostConfig = DEFAULT_HOST;
		data.username = name;
		data.password = password;
		data.path = String.format("/caldav/v2/%s", UrlUtils.urlEncode(name));
		data.productId = "-//Example Co.,Ltd.//iCal4j 1.0//EN";

		return data;
	}
}
