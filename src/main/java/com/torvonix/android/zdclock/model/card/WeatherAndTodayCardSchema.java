/*
 * Parses the weather card, type 19, from a JSON "children" array. A child of type 1 builds the
 * weather info from its "info" object, and a child of type 13 builds the plate restriction from
 * the whole child. Other types, including a missing type read as 0, are skipped, and a later child
 * of a type replaces an earlier one.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdclock.model.weather.PlateRestriction;
import com.torvonix.android.zdclock.model.weather.WeatherInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气和备忘卡片
 */
public class WeatherAndTodayCardSchema extends CardSchema {

    private final static int WEATHER_TYPE = 1;
    private final static int TRAFFIC_TYPE = 13;

    public WeatherInfo mWeatherInfo;
    public PlateRestriction mTrafficInfor;

    public WeatherAndTodayCardSchema(Context ctx, String data) {
        super.isAvalable = true;
        setType(19);
        if (TextUtils.isEmpty(data)) {
            super.isAvalable = false;
            return;
        }

        try {
            JSONObject json = new JSONObject(data);
            // A missing "children" key, or any other JSONException, marks the card unavailable
            // without logging.
            JSONArray array = json.getJSONArray("children");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    final int type = obj.optInt("type");
                    JSONObject info = obj.optJSONObject("info");
                    if (WEATHER_TYPE == type) {
                        mWeatherInfo = new WeatherInfo(info);
                    } else if (TRAFFIC_TYPE == type) {
                        mTrafficInfor = new PlateRestriction(obj);
                    }
                }
            }
        } catch (JSONException e) {
            super.isAvalable = false;
        }
    }
}
