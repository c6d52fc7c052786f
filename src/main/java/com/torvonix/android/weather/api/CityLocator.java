package com.torvonix.android.weather.api;

import android.net.Uri;

import com.torvonix.android.weather.model.YahooCity;
import com.torvonix.common.screen.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Finds the weather service's city for a position (a reverse lookup on the same query service). */
public final class CityLocator {

    private CityLocator() {
    }

    /** The city at longitude/latitude, or null when the lookup fails. */
    public static YahooCity locate(double longitude, double latitude) {
        String yql = String.format(java.util.Locale.US,
                "select * from geo.placefinder where text=\"%f,%f\" and gflags=\"R\"", latitude, longitude);
        String text = HttpUtils.get("http://query.yahooapis.com/v1/public/yql?q=" + Uri.encode(yql) + "&format=json");
        if (text == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(text).getJSONObject("query").getJSONObject("results")
                    .getJSONObject("Result");
            YahooCity city = new YahooCity();
            city.setName(result.getString("city"));
            city.setId(result.getString("woeid"));
            return city;
        } catch (JSONException e) {
            return null;
        }
    }
}
