/*
 * Converts calendar lists to and from a JSON array of objects with snake_case keys. toJson writes
 * fields from a copy of each calendar, tags each object with api_ver "2", and encodes the three
 * display flags as 1 or 0. fromJson reads the same keys back, turning 1 into true, and keys the
 * result by uid. Settings and third-party data travel as JSON strings through the calendar's own
 * getters and setters.
 */
package com.torvonix.android.zdcalendar.event.calendars;

import com.torvonix.android.zdcalendar.event.model.ZCalendar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class CalendarJson {
	/**
	 * Returns null for a null or empty list, and also when the stringer throws, so a caller cannot
	 * tell these cases apart. uid is written only when set; other fields are written as they are.
	 */
	public static String toJson(List<ZCalendar> calendars) {
		if (calendars == null || calendars.isEmpty()) {
			return null;
		}
		String value = null;
		try {
			JSONStringer stringer = new JSONStringer();
			ZCalendar cal;

			stringer.array();
			for (ZCalendar calendar : calendars) {
				// Fields are read from a copy rather than from the caller's object.
				cal = calendar.copy();
				stringer.object();
				if (cal.uid != null) {
					stringer.key("uid").value(cal.uid);
				}
				stringer.key("api_ver").value("2");

				stringer.key("update_time").value(cal.updateTime);
				stringer.key("status").value(cal.status);
				stringer.key("type").value(cal.type);
				stringer.key("name").value(cal.name);
				stringer.key("cal_order").value(cal.order);
				stringer.key("create_time").value(cal.createTime);
				stringer.key("origin").value(cal.origin);
				stringer.key("color").value(cal.color);
				stringer.key("category").value(cal.category);
				// booleans are written as 1/0
				stringer.key("is_show_festival").value(cal.showFestival ? 1 : 0);
				stringer.key("is_show_lunar").value(cal.showLunar ? 1 : 0);
				stringer.key("is_show_workday").value(cal.showWorkday ? 1 : 0);
				stringer.key("icon_url").value(cal.iconUrl);
				stringer.key("bg_url").value(cal.backgroundUrl);
				stringer.key("description").value(cal.description);

				// setting and third_party_calendars go in as string values holding JSON, not as
				// nested objects.
				stringer.key("setting").value(cal.getSettingJson());
				stringer.key("third_party_calendars").value(cal.getThirdPartyJson());
				stringer.endObject();
			}
			stringer.endArray();
			value = stringer.toString();
		} catch (JSONException e) {
		}
		return value;
	}

	/**
	 * Malformed top-level input or an element that is not an object throws. Inside an element,
	 * missing or null keys keep the defaults. A field of the wrong type stops reading that
	 * element: earlier fields are kept and the error is printed. Only calendars with a uid are
	 * kept, and for a repeated uid the last one wins.
	 */
	public static Map<String, ZCalendar> fromJson(String json) throws JSONException {
		Map<String, ZCalendar> calendars = new HashMap<String, ZCalendar>();

		JSONArray arr = new JSONArray(json);

		for (int j = 0; j < arr.length(); j++) {
			JSONObject obj = arr.getJSONObject(j);
			ZCalendar calendar = new ZCalendar();

			try {
				if (!obj.isNull("uid")) {
					calendar.uid = obj.getString("uid");
				}
				if (!obj.isNull("status")) {
					calendar.status = obj.getInt("status");
				}
				if (!obj.isNull("type")) {
					calendar.type = obj.getInt("type");
				}
				if (!obj.isNull("update_time")) {
					calendar.updateTime = obj.getLong("update_time");
				}
				if (!obj.isNull("name")) {
					calendar.name = obj.getString("name");
				}
				if (!obj.isNull("cal_order")) {
					calendar.order = obj.getLong("cal_order");
				}
				if (!obj.isNull("create_time")) {
					calendar.createTime = obj.getLong("create_time");
				}
				if (!obj.isNull("origin")) {
					calendar.origin = obj.getString("origin");
				}
				if (!obj.isNull("color")) {
					calendar.color = obj.getInt("color");
				}
				if (!obj.isNull("category")) {
					calendar.category = obj.getInt("category");
				}
				if (!obj.isNull("is_show_festival")) {
					// Any value other than 1 reads as false, e.g. 2 gives false.
					calendar.showFestival = 1 == obj.getInt("is_show_festival");
				}
				if (!obj.isNull("is_show_lunar")) {
					calendar.showLunar = 1 == obj.getInt("is_show_lunar");
				}
				if (!obj.isNull("is_show_workday")) {
					calendar.showWorkday = 1 == obj.getInt("is_show_workday");
				}
				if (!obj.isNull("icon_url")) {
					calendar.iconUrl = obj.getString("icon_url");
				}
				if (!obj.isNull("bg_url")) {
					calendar.backgroundUrl = obj.getString("bg_url");
				}
				if (!obj.isNull("description")) {
					calendar.description = obj.getString("description");
				}

				if (!obj.isNull("setting")) {
					calendar.setSettingJson(obj.getString("setting"));
				}
				if (!obj.isNull("third_party_calendars")) {
					calendar.setThirdPartyJson(obj.getString("third_party_calendars"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (calendar.uid != null) {
				calendars.put(calendar.uid, calendar);
			}
		}

		return calendars;
	}
}
