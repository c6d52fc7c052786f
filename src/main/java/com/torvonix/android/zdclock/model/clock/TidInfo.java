/*
 * Content subtype that runs the base parser and then reads the integer "tid" key into threadId; a
 * missing or null key keeps the previous value, which is zero on a new object.
 */
package com.torvonix.android.zdclock.model.clock;

import org.json.JSONException;
import org.json.JSONObject;

public final class TidInfo extends Content {

    private int threadId;

    @Override
    public Content parseJson(String json) throws JSONException {
        return fromJson(json);
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return (TidInfo) super.cloneContent();
    }

    public TidInfo fromJson(final String json) throws JSONException {
        super.parseJson(json);
        JSONObject jo = new JSONObject(json);
        if (!jo.isNull("tid")) {
            threadId = jo.getInt("tid");
        }

        return this;
    }
}
