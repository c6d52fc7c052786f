/*
 * URL text helpers: UTF-8 form encoding, and parsing a URL's query and fragment into a Bundle of
 * decoded strings.
 */
package com.torvonix.android.zdcalendar.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class UrlUtils {
	public static String urlEncode(String value) {
		String result;
		try {
			// Spaces become '+', as in form encoding.
			result = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch isn't expected to run.
			throw new AssertionError(e);
		}
		return result;
	}

	/**
	 * Fragment pairs are added after query pairs, so on a duplicate key the fragment's value wins,
	 * and a malformed URL gives an empty Bundle.
	 */
	public static Bundle parseUrlParams(String url) {
		Bundle params;
		try {
			URL u = new URL(url);
			params = UrlUtils.parseQueryToBundle(u.getQuery());
			params.putAll(UrlUtils.parseQueryToBundle(u.getRef()));
		} catch (MalformedURLException e) {
			params = new Bundle();
		}

		return params;
	}

	private static Bundle parseQueryToBundle(String q) {
		Bundle params = new Bundle();
		if (q != null) {
			String array[] = q.split("&");
			for (String parameter : array) {
				// A pair without '=' maps to "", a pair with more than one '=' (such as a=b=c) is
				// skipped, and a repeated key keeps its last value.
				String v[] = parameter.split("=");
				try {
					if (v.length == 2) {
						params.putString(URLDecoder.decode(v[0], "UTF-8"),
								URLDecoder.decode(v[1], "UTF-8"));
					} else if (v.length == 1) {
						params.putString(URLDecoder.decode(v[0], "UTF-8"), "");
					}
				} catch (UnsupportedEncodingException e) {
					// skip this parameter
				}
			}
		}
		return params;
	}
}
