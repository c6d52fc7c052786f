/*
 * Holds one weather snapshot and converts it to and from a flat JSON string so it can be stored
 * and restored later. toJson writes the numeric fields under fixed keys, and nests the condition
 * and both forecasts as strings produced by their own toJson. fromJson reads the same keys back
 * into this instance and returns this. Fields whose key is absent or null are left untouched.
 */
package com.torvonix.android.weather.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class CurrentWeather implements Serializable {
	private double windChill;
	private double windDirection;
	private double windSpeed;
	/**
	 * Humidity, visibility and pressure have no setters, so they are only filled by fromJson and
	 * otherwise stay 0.
	 */
	private double humidity;
	private double visibility;
	private double pressure;
	private int temp;
	/**
	 * Epoch milliseconds, or -1 when the source date could not be parsed by the fetcher.
	 */
	private long updateTime;
	private WeatherCondition condition;
	private DailyForecast today;
	private DailyForecast tomorrow;
	
	public final void setWindChill(double windChill) {
		this.windChill = windChill;
	}

	public final DailyForecast getToday() {
		return today;
	}
	
	public final void setToday(DailyForecast today) {
		this.today = today;
	}
	
	public final int getTemp() {
		return temp;
	}
	
	public final void setTemp(int temp) {
		this.temp = temp;
	}
	
	public final long getUpdateTime() {
		return updateTime;
	}
	
	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	
	public final void setWindDirection(double windDirection) {
		this.windDirection = windDirection;
	}
	
	public final void setWindSpeed(double windSpeech) {
		this.windSpeed = windSpeech;
	}
	
	public final void setCondition(WeatherCondition condition) {
		this.condition = condition;
	}

	public final WeatherCondition getCondition() {
		return condition;
	}
	
	public final void setTomorrow(DailyForecast tomorrow) {
		this.tomorrow = tomorrow;
	}
	
	public final String toJson() {
		String result = null;
        try {
        	// These key names must match the ones read in fromJson, or values stored earlier will
        	// no longer be restored.
        	final JSONStringer stringer = new JSONStringer()
        										.object()
											        .key("wind_chill").value(windChill)
											        .key("wind_direction").value(windDirection)
											        .key("wind_speech").value(windSpeed)
											        .key("humidity").value(humidity)
											        .key("visibility").value(visibility)
											        .key("pressure").value(pressure)
											        .key("temp").value(temp)
											        .key("update_time").value(updateTime);
        	if (condition != null) {
        		// value(String) stores the nested JSON as a quoted string rather than an object,
        		// which is why fromJson reads it with getString and parses it again.
        		stringer.key("code").value(condition.toJson());
        	}
        	if (today != null) {
        		stringer.key("today_weather").value(today.toJson());
        	}
        	if (tomorrow != null) {
        		stringer.key("tomorrow_weather").value(tomorrow.toJson());
        	}
        	// If the stringer throws, the trace is printed and null is returned.
        	result = stringer.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Mutates and returns this, as in new CurrentWeather().fromJson(s). A parse error partway
	 * through keeps the fields already read and leaves the rest as they were.
	 */
	public final CurrentWeather fromJson(String json) {
        try {
			final JSONObject obj = new JSONObject(json);
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// skips the field.
			if (!obj.isNull("wind_chill")) {
				windChill = obj.getDouble("wind_chill");
			}
			if (!obj.isNull("wind_direction")) {
				windDirection = obj.getDouble("wind_direction");
			}
			if (!obj.isNull("wind_speech")) {
				windSpeed = obj.getDouble("wind_speech");
			}
			if (!obj.isNull("humidity")) {
				humidity = obj.getDouble("humidity");
			}
			if (!obj.isNull("visibility")) {
				visibility = obj.getDouble("visibility");
			}
			if (!obj.isNull("pressure")) {
				pressure = obj.getDouble("pressure");
			}
			if (!obj.isNull("temp")) {
				temp = obj.getInt("temp");
			}
			if (!obj.isNull("update_time")) {
				updateTime = obj.getLong("update_time");
			}
			if (!obj.isNull("code")) {
				condition = new WeatherCondition().fromJson(obj.getString("code"));
			}
			if (!obj.isNull("today_weather")) {
				today = new DailyForecast().fromJson(obj.getString("today_weather"));
			}
			if (!obj.isNull("tomorrow_weather")) {
				tomorrow = new DailyForecast().fromJson(obj.getString("tomorrow_weather"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * The debug text leaves out temp, update time and condition.
	 */
	@Override 
	public final String toString() {
		final StringBuilder str = new StringBuilder();
		str.append("windChill=")
			.append(windChill)
			.append(",windDirection=")
			.append(windDirection)
			.append(",windSpeech=")
			.append(windSpeed)
			.append(",humidity=")
			.append(humidity)
			.append(",visibility=")
			.append(visibility)
			.append(",pressure=")
			.append(pressure)
			.append(",today=")
			.append(today)
			.append(",tomorrow=")
			.append(tomorrow);
		return str.toString();
	}
}
