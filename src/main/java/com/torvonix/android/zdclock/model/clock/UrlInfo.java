/*
 * Content subtype that runs the base parser and then stores the "url" string, which getUrl
 * returns; if the key is absent or null, the value already held (null on a new object) is kept.
 */
package com.torvonix.android.zdclock.model.clock;

import org.json.JSONException;
import org.json.JSONObject;

public final class UrlInfo extends Content {

    private String url;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return (UrlInfo) super.cloneContent();
    }

    @Override
    public Content parseJson(String json) throws JSONException {
        super.parseJson(json);
        final JSONObject jo = new JSONObject(json);

        if (!jo.isNull("url")) {
            this.url = jo.getString("url");
        }
        return this;
    }

    @Override
    public int getType() {
        return 3;
    }

    public String getUrl() {
        return url;
    }

}
