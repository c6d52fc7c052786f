/*
 * Appends URL-encoded key=value query pairs, each taken from the first two elements of an array,
 * to a base URL.
 */
package com.torvonix.common.screen;

import java.net.URLEncoder;

public final class UrlBuilder {

	public static String buildUrl(String url, Object[]... params) {
		StringBuilder urlBuilder = new StringBuilder(url);
		urlBuilder.append('?');
		for (int i = 0; i < params.length; i++) {
			Object[] entry = params[i];
			String key = URLEncoder.encode(entry[0].toString());
			String value = URLEncoder.encode(entry[1].toString());
			urlBuilder.append(key).append('=').append(value);
			urlBuilder.append('&');
		}
		// Drops the trailing '&', or the '?' when no pairs are given; ("a", {"k","v 1"}) gives
		// "a?k=v+1".
		urlBuilder.delete(urlBuilder.length() - 1, urlBuilder.length());
		return urlBuilder.toString();
	}
}
