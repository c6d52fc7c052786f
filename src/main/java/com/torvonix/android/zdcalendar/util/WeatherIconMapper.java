/*
 * Maps a numeric weather condition id to a drawable for the weather display. Ids 0 through 47 each
 * have a case, several of them sharing one icon. 3200, and any other value including negatives,
 * yields weather_other.
 */
package com.torvonix.android.zdcalendar.util;

import com.torvonix.android.zdcalendar.R;

public final class WeatherIconMapper {

	public static int getWeatherIconRes(int weatherId) {
		// Sleet is the starting value and survives only for ids 5, 6 and 7, since every other case
		// and the default overwrite it.
		int iconRes = R.drawable.weather_sleet;
		switch (weatherId) {
		// Ids 0, 1 and 2 share the tornado icon, and 3 and 4 share the rainstorm icon.
		case 0:
			iconRes = R.drawable.weather_tornado;
			break;
		case 1:
			iconRes = R.drawable.weather_tornado;
			break;
		case 2:
			iconRes = R.drawable.weather_tornado;
			break;
		case 3:
			iconRes = R.drawable.weather_rainstorm;
			break;
		case 4:
			iconRes = R.drawable.weather_rainstorm;
			break;
		case 5:
		case 6:
		case 7:
			// keep the sleet icon
			break;
		// Freezing rain is used for 8, 10, 18 and 35, while 11, 12 and 40 all give the shower
		// icon.
		case 8:
			iconRes = R.drawable.weather_freezingrain;
			break;
		case 9:
			iconRes = R.drawable.weather_drizzle;
			break;
		case 10:
			iconRes = R.drawable.weather_freezingrain;
			break;
		case 11:
			iconRes = R.drawable.weather_shower;
			break;
		case 12:
			iconRes = R.drawable.weather_shower;
			break;
		case 13:
			iconRes = R.drawable.weather_lightsnow;
			break;
		case 14:
			iconRes = R.drawable.weather_snowshower;
			break;
		case 15:
			iconRes = R.drawable.weather_blizzard;
			break;
		case 16:
			iconRes = R.drawable.weather_moderatesnow;
			break;
		case 17:
			iconRes = R.drawable.weather_hail;
			break;
		case 18:
			iconRes = R.drawable.weather_freezingrain;
			break;
		case 19:
			iconRes = R.drawable.weather_flysand;
			break;
		case 20:
			iconRes = R.drawable.weather_fog;
			break;
		case 21:
			iconRes = R.drawable.weather_haze;
			break;
		case 22:
			iconRes = R.drawable.weather_fog;
			break;
		case 23:
			iconRes = R.drawable.weather_blustery;
			break;
		case 24:
			iconRes = R.drawable.weather_blustery;
			break;
		case 25:
			iconRes = R.drawable.weather_cold;
			break;
		// Ids 26 to 31, along with 33 and 44, give the cloudy icon, and 32 and 34 give the sunny
		// icon.
		case 26:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 27:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 28:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 29:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 30:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 31:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 32:
			iconRes = R.drawable.weather_sunny;
			break;
		case 33:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 34:
			iconRes = R.drawable.weather_sunny;
			break;
		case 35:
			iconRes = R.drawable.weather_freezingrain;
			break;
		case 36:
			iconRes = R.drawable.weather_hot;
			break;
		// Thunderstorms cover 37, 38, 39, 45 and 47; heavy snow covers 41 and 43, and snow showers
		// cover 14, 42 and 46.
		case 37:
			iconRes = R.drawable.weather_thunderstorms;
			break;
		case 38:
			iconRes = R.drawable.weather_thunderstorms;
			break;
		case 39:
			iconRes = R.drawable.weather_thunderstorms;
			break;
		case 40:
			iconRes = R.drawable.weather_shower;
			break;
		case 41:
			iconRes = R.drawable.weather_heavysnow;
			break;
		case 42:
			iconRes = R.drawable.weather_snowshower;
			break;
		case 43:
			iconRes = R.drawable.weather_heavysnow;
			break;
		case 44:
			iconRes = R.drawable.weather_cloudy;
			break;
		case 45:
			iconRes = R.drawable.weather_thunderstorms;
			break;
		case 46:
			iconRes = R.drawable.weather_snowshower;
			break;
		case 47:
			iconRes = R.drawable.weather_thunderstorms;
			break;
		// 3200 has its own case yet returns the same weather_other icon as the default branch.
		case 3200:
			iconRes = R.drawable.weather_other;
			break;
		default:
			iconRes = R.drawable.weather_other;
			break;
		}
		return iconRes;
	}
	
}
