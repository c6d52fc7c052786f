/*
 * Calendar model with identity, display flags, ordering, timestamps and two JSON blobs: a settings
 * object and a third-party object wrapped in JsonNode. Each blob is exposed as a string that is
 * null when empty. That string form is what writeToParcel writes and what copy rebuilds from.
 * Settings store booleans as 1 or 0, and isSettingEnabled treats an absent key as enabled.
 */
package com.torvonix.android.zdcalendar.event.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torvonix.common.screen.JsonUtils;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.util.JsonNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZCalendar implements Parcelable, Cloneable {
	public static final Parcelable.Creator<ZCalendar> CREATOR = new ZCalendarCreator();

	public long id = -1L;
	public long serverId;

	public String uid; // 日历的唯一标识码
	public String name; // 日历名
	public String description; // 日历描述
	public String origin; // 日历来源
	public int category;

	public int color; // 日历颜色
	public int status; // 日历状态
	public int type; // 日历类型

	public String iconUrl;
	public String backgroundUrl;

	/**
	 * createTime and order both start from the current time, taken by two separate calls.
	 */
	public ZCalendar() {
		createTime = TimeUtils.now();
		order = TimeUtils.now();
	}

	public boolean showLunar; // 显示农历
	public boolean showFestival; // 显示节日
	public boolean showWorkday; // 显示休息日安排

	// 日历顺序
	public long order;

	// 内置日历的属性, set when the built-in calendars are made; not stored in the table
	public int builtIn;
	public long version;
	public boolean allowAdd;
	public boolean allowEdit;
	public boolean allowSync;

	public long createTime;
	public long updateTime;

	private JsonNode thirdParty;
	private JSONObject settingJson;

	/**
	 * An empty node reads as null, so an empty object is never handed out as {}.
	 */
	public final String getThirdPartyJson() {
		if (thirdParty == null || thirdParty.size() == 0) {
			return null;
		}
		return thirdParty.toString();
	}

	public final String getSettingJson() {
		if (settingJson == null || settingJson.length() == 0) {
			return null;
		}
		return settingJson.toString();
	}

	/**
	 * Empty input clears the settings; input that fails to parse is printed and leaves the
	 * previous settings in place.
	 */
	public final void setSettingJson(String settingJson) {
		if (TextUtils.isEmpty(settingJson)) {
			this.settingJson = null;
		} else {
			try {
				this.settingJson = new JSONObject(settingJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public final void putSetting(String key, Object value) {
		if (this.settingJson == null) {
			this.settingJson = new JSONObject();
		}
		try {
			this.settingJson.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored as 1 or 0, which isSettingEnabled reads through its Integer branch.
	 */
	public final void putBoolean(String key, boolean value) {
		putSetting(key, value ? 1 : 0);
	}

	/**
	 * isNull is true both for a missing key and for a JSON null, and both return null.
	 */
	public final Object getSetting(String key) {
		if (settingJson == null || settingJson.isNull(key)) {
			return null;
		}
		try {
			return settingJson.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Follows the same rules as setSettingJson: empty input clears, and bad JSON keeps the old
	 * node.
	 */
	public final void setThirdPartyJson(String thirdPartyJson) {
		if (TextUtils.isEmpty(thirdPartyJson)) {
			this.thirdParty = null;
		} else {
			try {
				this.thirdParty = JsonNode.wrap(new JSONObject(thirdPartyJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates an empty node on demand so callers can write into it; until something is added,
	 * getThirdPartyJson still reads it as null.
	 */
	public final JsonNode getThirdParty() {
		if (thirdParty == null) {
			thirdParty = JsonNode.wrap(new JSONObject());
		}

		return thirdParty;
	}

	/**
	 * Returns false only for an Integer of 0 or less or for Boolean false. An absent key, a JSON
	 * null or any other type counts as enabled. Example: 0 gives false, 2 gives true.
	 */
	public final boolean isSettingEnabled(String key) {
		Object value = getSetting(key);
		if (value != null) {
			if (value instanceof Integer) {
				return ((Integer) value).intValue() > 0;
			} else if (value instanceof Boolean) {
				return (Boolean) value;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final ZCalendar copy() {
		try {
			// Settings and third-party data are rebuilt from their JSON strings so the copy shares
			// no mutable JSONObject or JsonNode with the original.
			ZCalendar calendar = (ZCalendar) super.clone();
			calendar.setSettingJson(this.getSettingJson());
			calendar.setThirdPartyJson(this.getThirdPartyJson());
			return calendar;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int hashCode() {
		// Uses only uid, while isSame compares many more fields.
		return uid.hashCode();
	}

	@Override
	public String toString() {
		return String
				.format("ZCalendar[id=%d, name=%s, uid=%s, status=%d, color=%d, showLunar=%b, showFestival=%b, " + "showWorkday=%b, type=%d, category=%d, order=%d, updateTime=%d, "
						+ "createTime=%d, origin=%s, iconUrl=%s, backgroundUrl=%s, " + "description=%s, serverId=%d, setting=%s, thirdPartyCalendars=%s]", id, name, uid, status,
						color, showLunar, showFestival, showWorkday, type, category, order, updateTime, createTime, origin, iconUrl, backgroundUrl, description, serverId, getSettingJson(),
						getThirdPartyJson());
	}

	/**
	 * Fields go out in a fixed order that any reader must follow; builtIn, version and the allow
	 * flags are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(uid);
		dest.writeString(name);
		dest.writeInt(status);
		dest.writeInt(color);
		dest.writeInt(showLunar ? 1 : 0);
		dest.writeInt(showFestival ? 1 : 0);
		dest.writeInt(showWorkday ? 1 : 0);
		dest.writeInt(type);
		dest.writeInt(category);
		dest.writeLong(order);
		dest.writeLong(updateTime);
		dest.writeLong(createTime);
		dest.writeLong(serverId);

		dest.writeString(origin);
		dest.writeString(iconUrl);
		dest.writeString(backgroundUrl);
		dest.writeString(description);
		dest.writeString(getSettingJson());
		dest.writeString(getThirdPartyJson());
	}

	/**
	 * 获取当前日历所绑定的账户uid列表
	 */
	public final List<String> getBindUids() {
		List<String> list = new ArrayList<String>();
		// Reads the bind_uid setting as a JSONArray of uid strings; on a JSONException the list
		// keeps the entries read before it.
		JSONArray jsonArray = (JSONArray) getSetting("bind_uid");
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return list;
	}

	/**
	 * True for the same reference; otherwise every listed field must match. Strings are compared
	 * null-safely and settings through JsonUtils.jsonEquals. Third-party data, builtIn, version
	 * and the allow flags are not compared.
	 */
	public static boolean isSame(ZCalendar cal1, ZCalendar cal2) {
		return cal1 == cal2
				|| cal1.id == cal2.id
				&& cal1.status == cal2.status
				&& cal1.color == cal2.color
				&& cal1.type == cal2.type
				&& cal1.category == cal2.category
				&& cal1.order == cal2.order
				&& cal1.updateTime == cal2.updateTime
				&& cal1.createTime == cal2.createTime
				&& cal1.serverId == cal2.serverId
				&& cal1.showLunar == cal2.showLunar
				&& cal1.showFestival == cal2.showFestival
				&& cal1.showWorkday == cal2.showWorkday
				&& TextUtils.equals(cal1.uid, cal2.uid)
				&& TextUtils.equals(cal1.name, cal2.name)
				&& TextUtils.equals(cal1.origin, cal2.origin)
				&& TextUtils.equals(cal1.iconUrl, cal2.iconUrl)
				&& TextUtils.equals(cal1.backgroundUrl, cal2.backgroundUrl)
				&& TextUtils.equals(cal1.description, cal2.description)
				&& JsonUtils.jsonEquals(cal1.settingJson, cal2.settingJson);
	}
}
