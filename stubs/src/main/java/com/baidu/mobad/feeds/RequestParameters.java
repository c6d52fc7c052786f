package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu feed ad SDK's RequestParameters; the app asks with the defaults.
 */
public final class RequestParameters {
    public static final class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }

    private RequestParameters() {
    }
}
