/*
 * Volley string request sent with POST that adds no extra headers; the params map passed in is
 * what getParams returns, and Volley's StringRequest form-encodes it as the request body.
 */
package com.torvonix.common.screen;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class PostRequest extends StringRequest {

    final HashMap params;

    PostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HashMap params) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return new HashMap();
    }

    @Override
    protected final Map<String, String> getParams() {
        return params;
    }
}
