/*
 * Reads the stored location from AppPreferences and turns it into city data. updateCity
 * reverse-geocodes a two-field location string through the Baidu geocoder web service and appends
 * the returned city as a third field. buildLocationJson and buildLocationModel take province, city
 * and district either from the stored address preferences or from fields of the location string.
 * In both builders the source code is 2 for an address location and 1 otherwise.
 */
package com.torvonix.android.zdclock.util;

import android.content.Context;

import com.torvonix.android.zdclock.model.Region;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.common.screen.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationUtils {

	/**
	 * Accepts a missing status or "ok" in any letter case, then walks result, addressComponent and
	 * city. Null input, any missing level or malformed JSON returns null.
	 */
	private static String parseCity(String json) {
		if (json == null) {
			return null;
		}

		String city = null;

		try {
			JSONObject jsonObj = new JSONObject(json);
			if ((jsonObj.isNull("status") || jsonObj.getString("status").toLowerCase().equals("ok")) && !jsonObj.isNull("result")) {
				JSONObject result = jsonObj.getJSONObject("result");
				if (result != null && !result.isNull("addressComponent")) {
					JSONObject addressComponent = result.getJSONObject("addressComponent");
					if (addressComponent != null && !addressComponent.isNull("city")) {
						String ct = addressComponent.getString("city");
						if (ct != null && ct.length() > 0) {
							// Drops the last character of the returned name, so "ABCD" becomes
							// "ABC".
							city = ct.substring(0, ct.length() - 1);
						}
						
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return city;
	}

	public static void updateCity(Context context) {
		AppPreferences preferences = AppPreferences.getInstance(context);
		String locationStr = preferences.getLocation();
		if (locationStr != null) {
			String[] locationParts = locationStr.split(",");
			// Only a location with exactly two non-empty fields is geocoded, so a string that
			// already carries a city field is not looked up again.
			if (locationParts.length == 2 && StringUtils.isNotEmpty(locationParts[0]) && StringUtils.isNotEmpty(locationParts[1])) {
				// The two stored fields are sent in swapped order, so stored "x,y" is sent as
				// "y,x".
				String geoCode = locationParts[1] + "," + locationParts[0];
				Map<String, String> params = new HashMap<String, String>();
				params.put("location", geoCode);
				params.put("output", "json");

				String json = HttpUtils.get("http://api.map.baidu.com/geocoder", params);
				String city = parseCity(json);
				if (city != null) {
					String newLocationStr = locationStr + "," + city;

					//比较GPS位置获得的坐标是否有修改, 只有未修改时才回写
					boolean equalGEOLocation = true;
					// For example, if the stored value changed from "x,y" to "x,z" during the
					// request, the fetched city is discarded.
					String currLocationStr = AppPreferences.getInstance(context).getLocation();
					// A null current value becomes an empty array, which fails the length check
					// and blocks the write.
					String[] currLocationParts = currLocationStr != null ? currLocationStr.split(",") : new String[0];
					if (currLocationParts.length != 2 
							|| !currLocationParts[0].equals(locationParts[0])
							|| !currLocationParts[1].equals(locationParts[1])) {
						equalGEOLocation = false;
					}
							
					if (equalGEOLocation) {
						preferences.setLocation(newLocationStr);
					}
				}
			}
		}
	}

	/**
	 * Province and district are added only when non-empty. City always appears and falls back to
	 * the fixed default name.
	 */
	public static String buildLocationJson(Context context) {
		JSONObject json = new JSONObject();
		AppPreferences preferences = AppPreferences.getInstance(context);
		boolean haveAddressLocation = preferences.hasAddressLocation();
		try {
			if (haveAddressLocation) {
				json.put("src", 2);
			} else {
				json.put("src", 1);
			}

			String cityName = "北京";
			String provinceName = "";
			String districtName = "";

			if (haveAddressLocation) {
				provinceName = preferences.getLocationProvince();
				cityName = preferences.getBaiduLocateCity();
				districtName = preferences.getLocationDistrict();
			} else {
				String locationStr = preferences.getLocation();
				if (StringUtils.isNotEmpty(locationStr)) {
					// Fields are read by index: 1 is the province, 2 the city and 3 the district.
					// For example, "a,b,c" gives province b and city c, and "a,b" keeps the
					// default city.
					String[] locationParts = locationStr.split(",");
					if (locationParts != null) {
						if (locationParts.length > 2) {
							cityName = locationParts[2];
						}

						if (locationParts.length > 1) {
							provinceName = locationParts[1];
						}

						if (locationParts.length > 3) {
							districtName = locationParts[3];
						}
					}
				}
			}

			if (StringUtils.isNotEmpty(provinceName)) {
				json.put("province", provinceName);
			}

			// Also restores the default when the address preferences return a null or empty city.
			if (!StringUtils.isNotEmpty(cityName)) {
				cityName = "北京";
			}
			json.put("city", cityName);

			if (StringUtils.isNotEmpty(districtName)) {
				json.put("district", districtName);
			}

		} catch (JSONException e) {
		}

		// A JSONException keeps whatever keys were added before it, and the object is still
		// serialized.
		return json.toString();
	}

	/**
	 * Selects fields the same way as buildLocationJson but has no default city. Each value, even
	 * an empty one, is set on the Region before it is converted to JSON.
	 */
	public static JSONObject buildLocationModel(Context context) {
		Region location = new Region();

		AppPreferences preferences = AppPreferences.getInstance(context);
		boolean haveGeoLocation = preferences.hasAddressLocation();

		String cityName = "";
		String provinceName = "";
		String districtName = "";

		if (haveGeoLocation) {
			location.setSrc(2);
			provinceName = preferences.getLocationProvince();
			cityName = preferences.getBaiduLocateCity();
			districtName = preferences.getLocationDistrict();
		} else {
			location.setSrc(1);
			String locationStr = preferences.getLocation();
			if (StringUtils.isNotEmpty(locationStr)) {
				String[] locationParts = locationStr.split(",");
				if (locationParts != null) {
					if (locationParts.length > 2) {
						cityName = locationParts[2];
					}

					if (locationParts.length > 1) {
						provinceName = locationParts[1];
					}

					if (locationParts.length > 3) {
						districtName = locationParts[3];
					}
				}
			}
		}

		location.setCity(cityName);
		location.setDistrict(districtName);
		location.setProvince(provinceName);
		return location.toJsonObject();
	}
}
