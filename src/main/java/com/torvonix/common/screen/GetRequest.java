/*
 * Volley string request sent with GET that adds no headers and returns from getParams the map
 * given at construction; VolleyHelper.get builds it after encoding those same params into the URL
 * query.
 */
package com.torvonix.common.screen;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class GetRequest extends StringRequest {

    final HashMap params;

    GetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, HashMap params) {
        super(Method.GET, url, listener, errorListener);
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
