/*
 * Serializable base for these models, holding a category (-1 until a subclass sets it), a "top"
 * flag and an optional JSON object.
 */
package com.torvonix.android.zdclock.model.weather;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelBase implements Serializable{
    private JSONObject json;

    private int category = -1;

    private boolean top;

    protected ModelBase() {
    }

    /**
     * top becomes true only when "top" is the integer 1, and a non-integer value is ignored. The
     * argument must not be null. This constructor neither calls parseInfo nor stores the object.
     */
    protected ModelBase(JSONObject json) {
        try {
            if (!json.isNull("top")) {
                top = json.getInt("top") == 1;
            }
        } catch (JSONException e) {
        }
    }

    protected void parseInfo(JSONObject json) throws JSONException {
    }

    public final void setCategory(int category) {
        this.category = category;
    }
    
    protected final void setJson(JSONObject json) {
        this.json = json;
    }
    
    protected final JSONObject getJson() {
        return this.json;
    }
}
