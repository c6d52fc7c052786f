/*
 * Holds a lazily created single instance and a static entry point that fetches current weather for
 * a location id in Celsius.
 */
package com.torvonix.android.weather;

import android.content.Context;

import com.torvonix.android.weather.model.CurrentWeather;

public final class WeatherManager {
	private static WeatherManager instance;
	
	/**
	 * Integer constants passed as the unit argument of the fetcher, where any value other than
	 * CELSIUS is requested as Fahrenheit.
	 */
	public static final class TemperatureUnit {
		public static final int CELSIUS = 1;
		public static final int FAHRENHEIT = 2;
		
		private static final int[] units = {CELSIUS, FAHRENHEIT}; 
		
		protected TemperatureUnit() {}
	}

	private WeatherManager() {}

	public static final WeatherManager getInstance() {
		if (instance == null) {
			instance = new WeatherManager();
		}
		return instance;
	}
	
	public static CurrentWeather getWeather(Context context, String woeid) {
		CurrentWeather currentWeather = null;
		try {
			new YahooWeatherFetcher();
			currentWeather = YahooWeatherFetcher.fetchWeather(context, woeid, WeatherManager.TemperatureUnit.CELSIUS);

		} catch (WeatherException e) {
			// The failure is only printed, and the method returns null, so callers must check for
			// null.
			e.printStackTrace();
		}

		return currentWeather;
	}
}
