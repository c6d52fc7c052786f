/*
 * Builds a type-23 card that carries only a background image URL from JSON. The card stays
 * available unless the content fails to parse.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅界面的banner
 */
public class SubsNavigationCardSchema extends CardSchema {

    public String mBgUrl;

    public SubsNavigationCardSchema(Context context, String content) {
        isAvalable = true;
        setType(23);
        try {
            JSONObject json = new JSONObject(content);
            // optString returns an empty string when "bg_url" is missing, so a successful parse
            // never leaves mBgUrl null.
            mBgUrl = json.optString("bg_url");
        } catch (JSONException e) {
            isAvalable = false;
        }
    }
}
