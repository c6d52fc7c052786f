/*
 * Parses current weather from a JSON object's "weather" member into city, temperatures,
 * description, condition icon, update time and note. The constructor sets empty-string defaults,
 * then calls parseInfo and prints any exception. A malformed object therefore yields a partly
 * filled instance rather than a failure.
 */
package com.torvonix.android.zdclock.model.weather;

import com.torvonix.android.common.utils.TimeUtils;

import com.torvonix.android.common.weather.Weather;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherInfo extends ModelBase {

    private String cityName;
    private Weather.Condition weatherIcon;
    private String description;
    private int highTemperature;
    private int lowTemperature;
    private int temperature;
    private long updateTime;
    private String note;

    // reads the "info" object instead of the "weather" object
    private boolean useInfoKey;

    public WeatherInfo(JSONObject object) {
        this.cityName = "";
        this.description = "";
        this.note = "";
        // Must be set before parseInfo, which picks the "info" or "weather" key from it.
        this.useInfoKey = false;
        try {
            parseInfo(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void parseInfo(JSONObject object) throws JSONException {
        // isNull is true for a missing key and for JSON null. Either case ends parsing with the
        // defaults: empty strings, 0 temperatures, null weatherIcon and 0 updateTime.
        if (object.isNull(useInfoKey ? "info" : "weather")) {
            return;
        }
        setJson(object.getJSONObject(useInfoKey ? "info" : "weather"));
        if (!(getJson().isNull("city_name"))) {
            this.cityName = getJson().getString("city_name");
        }
        if (!(getJson().isNull("temp"))) {
            this.temperature = getJson().getInt("temp");
        }
        if (!(getJson().isNull("high_temp"))) {
            this.highTemperature = getJson().getInt("high_temp");
        }
        if (!(getJson().isNull("low_temp"))) {
            this.lowTemperature = getJson().getInt("low_temp");
        }
        if (!(getJson().isNull("desc"))) {
            this.description = getJson().getString("desc");
        }
        // A missing or null "img" is looked up as code 0.
        this.weatherIcon = Weather.Condition.fromCode(
                getJson().isNull("img") ? 0 : getJson().getInt("img"));

        long currentTime = TimeUtils.now();
        // Falls back to the parse time from TimeUtils.now() when "update_time" is missing or null.
        this.updateTime = (getJson().isNull("update_time") ? currentTime : getJson().getLong("update_time"));
        // note keeps its empty-string default when absent.
        if (getJson().isNull("note")) {
            return;
        }
        this.note = getJson().getString("note");
    }
}
