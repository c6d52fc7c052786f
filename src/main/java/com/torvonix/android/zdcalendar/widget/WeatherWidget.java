/*
 * Builds the weather widget's views from stored preferences: a date line, the saved city name, and
 * either the cached current weather or placeholder text with a failure tip. It also binds the
 * taps. The refresh button starts the weather update service, the middle area, date and icon open
 * the main activity, and the select-city control opens city search.
 */
package com.torvonix.android.zdcalendar.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.weather.model.CurrentWeather;
import com.torvonix.android.zdcalendar.CitySearchActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.WeatherIconMapper;
import com.torvonix.common.screen.LunarCalendar;

import java.util.Calendar;

public class WeatherWidget extends BaseWidget {

	@Override
	protected final RemoteViews buildRemoteViews(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
		Calendar calendar = Calendar.getInstance();
		views.setTextViewText(R.id.date, 
				com.torvonix.android.calendartable.util.CalendarUtils.formatDate(calendar) + " "
						+ com.torvonix.android.calendartable.util.CalendarUtils.getWeekdayName(calendar, context) + " " +
						CalendarUtils.getWeekNameFromCalendar(context, new LunarCalendar(calendar)));
		
		String name = GlobalPrefs.getYahooCity(context).getName();
		// An empty or null city name is shown as a placeholder rather than a blank label.
		if (TextUtils.isEmpty(name)) {
			name = "??";
		}
		views.setTextViewText(R.id.city, name);
		
		CurrentWeather weather = GlobalPrefs.getYahooWeather(context);
		if (weather != null) {
			// Joined as low, tilde, high and a Celsius sign; e.g. low 3 and high 12 give "3~12℃".
			final String weatherRangeTemp = weather.getToday().getLow() + "~" + weather.getToday().getHigh() + "℃";
			views.setTextViewText(R.id.temp_range, weatherRangeTemp);
			views.setTextViewText(R.id.current_temp, weather.getTemp() + "°");
			views.setImageViewResource(R.id.weather_image, WeatherIconMapper.getWeatherIconRes(weather.getCondition().getCode()));
			String todayDesc = weather.getCondition().getText();
			views.setTextViewText(R.id.today_desc, todayDesc);

			// The update label depends on age: the time of day if today, a yesterday string, or a
			// vague recent string for anything older. A value of zero or less hides the label but
			// keeps its space.
			final long utc = weather.getUpdateTime();
			if ( utc > 0) {
				String timeString;
				if (TimeUtils.isToday(utc)) {
					timeString = TimeUtils.format(utc, "HH:mm");
				} else if (TimeUtils.isYesterday(utc)){
					timeString = context.getResources().getString(R.string.yesterday);
				} else {
					timeString = context.getResources().getString(R.string.not_long_ago);
				}
				final String updateTime = context.getResources().getString(R.string.weather_update_time, timeString);
				views.setTextViewText(R.id.update_time, updateTime);
				views.setViewVisibility(R.id.update_time, View.VISIBLE);
			} else {
				views.setViewVisibility(R.id.update_time, View.INVISIBLE);
			}
		} else {
			int tipStrRes = R.string.weather_fail_default_info;
			// Without a network the tip names that cause; otherwise a default failure message is
			// shown.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				tipStrRes = R.string.weather_fail_no_network;
			}
			
			String tipStr = context.getResources().getString(tipStrRes);
			views.setTextViewText(R.id.temp_range, "?~?℃");
			views.setTextViewText(R.id.current_temp, "?");
			views.setTextViewText(R.id.today_desc, tipStr);
			views.setImageViewResource(R.id.weather_image, R.drawable.weather_other);
			
			// Clears any update time left from an earlier successful load.
			views.setTextViewText(R.id.update_time, null);
		}
		
		Intent refreshIntent = new Intent(context, UpdateWeatherService.class);
		refreshIntent.putExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 1);
		PendingIntent refreshPendingIntent = PendingIntent.getService(context, R.layout.widget_weather, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.refresh_weather, refreshPendingIntent);
		
		Intent intent = CalendarUtils.createMainActivityIntent(context);
		intent.putExtra("jumpFrom", WeatherWidget.class.getName());
		PendingIntent pendingIntent = PendingIntent.getActivity(context, R.layout.widget_weather, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// One PendingIntent is attached to three views, so tapping any of them opens the main
		// activity.
		views.setOnClickPendingIntent(R.id.middle_layout, pendingIntent);
		views.setOnClickPendingIntent(R.id.date, pendingIntent);
		views.setOnClickPendingIntent(R.id.weather_image, pendingIntent);
		
		Intent searchIntent = new Intent();
		searchIntent.setClass(context, CitySearchActivity.class);
    	// NEW_TASK is needed to start an activity from outside one, and MULTIPLE_TASK lets a new
    	// search task start even if one already exists.
    	searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    	PendingIntent pendingSearchIntent = PendingIntent.getActivity(context, R.layout.widget_weather, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	views.setOnClickPendingIntent(R.id.select_city, pendingSearchIntent);
		
		return views;
	}

}
