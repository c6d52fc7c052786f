package com.weibo.sdk.android;

/** Stand-in for the Weibo SDK's access token: the token and when it expires (ms). */
public final class Oauth2AccessToken {

    private String token = "";
    private long expiresTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
