/*
 * Builds a YQL forecast query for a location id, fetches the reply over HTTP as JSON, and maps it
 * into a CurrentWeather holding temperature, condition, wind values, update time, and forecasts
 * for today and tomorrow. fetchWeather drives the flow. It calls parseUpdateTime for the condition
 * date, parseForecast for the first two forecast entries, and getConditionText to turn each
 * condition code into text from string resources. Any failure along the way, from the network call
 * to a missing JSON key or a bad cast, reaches the caller as a WeatherException.
 */
package com.torvonix.android.weather;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.android.weather.model.DailyForecast;
import com.torvonix.android.weather.model.WeatherCondition;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class YahooWeatherFetcher {
	
	/**
	 * Parses the whole string, including its trailing time zone token. Returns epoch milliseconds,
	 * or -1 when neither pattern matches. A string without a zone token matches neither pattern.
	 */
	private static long parseUpdateTime(String time) {
		final String result = time;
		// Locale.US makes the day names, month names and AM/PM markers parse in English whatever
		// the device locale is.
		SimpleDateFormat df = new SimpleDateFormat("E, dd MMM yyyy h:mm aa z", Locale.US);
		Date d = null;
		try {
			d = df.parse(result);
		} catch(ParseException e) {
			// Retry with the full month name pattern
			SimpleDateFormat df2 = new SimpleDateFormat("E, dd MMMM yyyy h:mm aa z", Locale.US);
			try {
				d = df2.parse(result);
			} catch(ParseException p) {
				// Only a log line is written here, so the method falls through and returns -1
				// instead of throwing.
				Log.e("zdcalendar", "parseUpdateTime cause exception");
			}
		}
		return d != null ? d.getTime() : -1;
	}
	
	/**
	 * For today's entry the high and low are widened to include the current temperature. For
	 * example, high 20, low 12 and current 23 give today a high of 23 and a low of 12, while
	 * tomorrow keeps 20 and 12 as given. A missing code, high or low key throws JSONException,
	 * which fetchWeather wraps.
	 */
	private static DailyForecast parseForecast(Context context, JSONObject forecast, int currentTemp, boolean isToday) throws JSONException {
		DailyForecast dailyForecast = new DailyForecast();
		int code = forecast.getInt("code");
		int high = forecast.getInt("high");
		int low = forecast.getInt("low");
		dailyForecast.setCondition(new WeatherCondition(code, getConditionText(context, code)));
		dailyForecast.setHigh(high < currentTemp && isToday ? currentTemp : high);
		dailyForecast.setLow(low > currentTemp && isToday ? currentTemp : low);
		return dailyForecast;
	}
	
	public static CurrentWeather fetchWeather(Context context, String endPoint, int unit)
			throws WeatherException {
		// Any unit other than CELSIUS, including unknown values, maps to "f".
		final String unitStr = unit == WeatherManager.TemperatureUnit.CELSIUS ? "c" : "f" ;
		// The location id is inserted into the statement text as given, so id 123 in Celsius
		// yields "... where woeid=123 and u='c'".
		final String path = String.format("select * from weather.forecast where woeid=%s and u='%s'", endPoint, unitStr);
		// Percent-escapes spaces, quotes and '=' so that the whole statement travels as the value
		// of the single q parameter.
		final String queryText = Uri.encode(path);
		final StringBuilder query = new StringBuilder();
		
		query.append("http://query.yahooapis.com/v1/public/yql?q=")
			.append(queryText)
			.append("&format=json&diagnostics=true");
		
		try {
			final String responseText = HttpUtils.get(query.toString());
			// The reply is walked as query, then results, then channel; channel supplies wind and
			// item, and item supplies the current condition and the forecast array. Any missing or
			// null level throws JSONException, which the catch below wraps.
			final JSONObject root = new JSONObject(responseText);
			
			// query
			final JSONObject query1 = root.getJSONObject("query");
			// results
			final JSONObject results = query1.getJSONObject("results");
			// channel
			final JSONObject channel = results.getJSONObject("channel");
			// wind
			final JSONObject wind = channel.getJSONObject("wind");
			// item
			final JSONObject item = channel.getJSONObject("item");
			// JSONObject condition
			final JSONObject condition = item.getJSONObject("condition");
			// Array forecast
			final JSONArray forecastArr = item.getJSONArray("forecast");
			
			final int temp = condition.getInt("temp");
			final int code = condition.getInt("code");
			// A date that matches neither pattern gives an update time of -1 rather than an error.
			final long updateTime = parseUpdateTime(condition.getString("date"));
			// windChill
			final double windChill = wind.getDouble("chill");
			// windDirection
			final double windDirection = wind.getDouble("direction");
			// windSpeed
			final double windSpeed = wind.getDouble("speed");
			
			final CurrentWeather currentweather = new CurrentWeather();
			currentweather.setTemp(temp);
			currentweather.setWindChill(windChill);
			currentweather.setWindDirection(windDirection);
			currentweather.setWindSpeed(windSpeed);
			// Index 0 is taken as today and index 1 as tomorrow. An array with fewer than two
			// entries throws, and that ends in WeatherException.
			currentweather.setToday(parseForecast(context, (JSONObject) forecastArr.get(0), temp, true));
			currentweather.setTomorrow(parseForecast(context, (JSONObject) forecastArr.get(1), temp, false));
			currentweather.setUpdateTime(updateTime);
			currentweather.setCondition(new WeatherCondition(code, getConditionText(context, code)));
			return currentweather;
		} catch (Exception e) {
			// The broad catch also covers runtime failures such as a ClassCastException, so
			// WeatherException is the only checked failure callers see.
			throw new WeatherException(e);
		}
	}
	
	// Maps a Yahoo weather condition code to its string resource
	private static String getConditionText(Context context, int code) {
		// Any code not listed in the switch keeps this default resource.
		int resId = R.string.weather_condition_default;
		switch (code) {
		case 0:
			resId = R.string.weather_tornado;
			break;
		case 1:
			resId = R.string.weather_tropical_storm;
			break;
		case 2:
			resId = R.string.weather_hurricane;
			break;
		case 3:
			resId = R.string.weather_severe_thunderstorms;
			break;
		case 4:
			resId = R.string.weather_thunderstorms;
			break;
		case 5:
			resId = R.string.weather_mixed_rain_snow;
			break;
		case 6:
			resId = R.string.weather_mixed_rain_sleet;
			break;
		case 7:
			resId = R.string.weather_mixed_snow_sleet;
			break;
		case 8:
			resId = R.string.weather_freezing_drizzle;
			break;
		case 9:
			resId = R.string.weather_drizzle;
			break;
		case 10:
			resId = R.string.weather_freezing_rain;
			break;
		case 11:
			resId = R.string.weather_showers;
			break;	
		// Codes 11 and 12 share one text, as do 38 and 39, and 41 and 43.
		case 12:
			resId = R.string.weather_showers;
			break;
		case 13:
			resId = R.string.weather_snow_flurries;
			break;
		case 14:
			resId = R.string.weather_light_snow_showers;
			break;
		case 15:
			resId = R.string.weather_blowing_snow;
			break;
		case 16:
			resId = R.string.weather_snow;
			break;
		case 17:
			resId = R.string.weather_hail;
			break;
		case 18:
			resId = R.string.weather_sleet;
			break;
		case 19:
			resId = R.string.weather_dust;
			break;
		case 20:
			resId = R.string.weather_foggy;
			break;
		case 21:
			resId = R.string.weather_haze;
			break;
		case 22:
			resId = R.string.weather_smoky;
			break;
		case 23:
			resId = R.string.weather_blustery;
			break;
		case 24:
			resId = R.string.weather_windy;
			break;
		case 25:
			resId = R.string.weather_cold;
			break;
		case 26:
			resId = R.string.weather_cloudy;
			break;
		case 27:
			resId = R.string.weather_mostly_cloudy_night;
			break;
		case 28:
			resId = R.string.weather_mostly_cloudy_day;
			break;
		case 29:
			resId = R.string.weather_partly_cloudy_night;
			break;
		case 30:
			resId = R.string.weather_partly_cloudy_day;
			break;
		case 31:
			resId = R.string.weather_clear_night;
			break;
		case 32:
			resId = R.string.weather_sunny;
			break;
		case 33:
			resId = R.string.weather_fair_night;
			break;
		case 34:
			resId = R.string.weather_fair_day;
			break;
		case 35:
			resId = R.string.weather_mixed_rain_hail;
			break;
		case 36:
			resId = R.string.weather_hot;
			break;
		case 37:
			resId = R.string.weather_isolated_thunderstorms;
			break;
		case 38:
			resId = R.string.weather_scattered_thunderstorms;
			break;
		case 39:
			resId = R.string.weather_scattered_thunderstorms;
			break;		
		case 40:
			resId = R.string.weather_scattered_showers;
			break;
		case 41:
			resId = R.string.weather_heavy_snow;
			break;
		case 42:
			resId = R.string.weather_scattered_snow_showers;
			break;
		case 43:
			resId = R.string.weather_heavy_snow;
			break;
		case 44:
			resId = R.string.weather_partly_cloudy;
			break;
		case 45:
			resId = R.string.weather_thundershowers;
			break;
		case 46:
			resId = R.string.weather_snow_showers;
			break;
		case 47:
			resId = R.string.weather_isolated_thundershowers;
			break;
		// Code 3200 lies outside the 0 to 47 run and gets its own not-available text.
		case 3200:
			resId = R.string.weather_not_available;
			break;
		default:
			break;
		}
		// getString resolves the resource against the context's current configuration, so the text
		// follows the app's language.
		return context.getString(resId);
	}
}
