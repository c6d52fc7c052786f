package com.torvonix.android.common.share.provider;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of a share provider: subclasses write the form fields and the file.
 * The answer goes to the provider's listener as a completed share (code 2) with the text under
 * "response".
 */
public abstract class MultipartRequest extends Request<String> {

    private final String token = "----ShareBoundary" + Long.toHexString(System.currentTimeMillis());
    /** Opens each part: "--" and the boundary token. */
    protected final String boundary = "--" + token;
    /** Closes the body. */
    protected final String trailer = "--" + token + "--";

    private final Map<String, String> params;
    private final String filePath;
    private final ShareManager provider;

    public MultipartRequest(String url, Map<String, String> params, String filePath, ShareManager provider,
            Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.params = params;
        this.filePath = filePath;
        this.provider = provider;
    }

    protected abstract void writeFilePart(OutputStream out, String filePath) throws IOException;

    protected abstract void writeFormParts(OutputStream out, Map<String, String> params) throws IOException;

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + token;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeFormParts(out, params);
            writeFilePart(out, filePath);
        } catch (IOException e) {
            throw new AuthFailureError("cannot write the request body", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        ShareListener listener = provider.getListener();
        if (listener != null) {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("response", response);
            listener.onComplete(provider, 2, result);
        }
    }
}
