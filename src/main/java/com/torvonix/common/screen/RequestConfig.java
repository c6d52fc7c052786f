/*
 * Holds a request's URL, string parameters, method code and callback; create is the only way to
 * build one, and it always sets GET. Callback is the contract ResponseLoader drives: onStart
 * before the request, parseResponse on the worker thread and onResult through the main-looper
 * handler.
 */
package com.torvonix.common.screen;

import java.io.Serializable;
import java.util.HashMap;

public final class RequestConfig {

	private String url;

	private HashMap<String, String> params;

	private int method;

	private Callback<?> callback;

	private RequestConfig() {
	}

	public static RequestConfig create(String url,
			HashMap<String, String> params,
			Callback callback) {
		RequestConfig c = new RequestConfig();
		c.method = METHOD_GET;
		c.url = url;
		c.params = params;
		c.callback = callback;
		return c;
	}

	public final String getUrl() {
		return url;
	}

	public final HashMap<String, String> getParams() {
		return params;
	}

	public final int getMethod() {
		return method;
	}

	public final Callback<?> getCallback() {
		return callback;
	}

	/**
	 * RequestRunnable compares getMethod against this; any other value is sent with post.
	 */
	final static int METHOD_GET = 0;

	public interface Callback<T extends Serializable> {

		void onStart();

		void onResult(int errorCode, T result);

		T parseResponse(String resultContent);
	}

}
