package com.torvonix.agent.util;

/** The outcome of one agent request: success (a 2xx answer) and the answer's text. */
public final class HttpResponse2 {

    private final boolean success;
    private final String body;

    public HttpResponse2(boolean success, String body) {
        this.success = success;
        this.body = body;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getBody() {
        return body;
    }
}
