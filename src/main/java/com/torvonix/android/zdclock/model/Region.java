/*
 * Serializable region record holding a source code, name, province, city, district, id array and
 * aliases. Three methods turn parts of it into JSON through JsonUtils. Each conversion catches
 * JSONException, prints it and returns null in that case.
 */
package com.torvonix.android.zdclock.model;

import android.text.TextUtils;

import com.torvonix.common.screen.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Region implements Serializable {

	public final int getRegionId() {
		return regionId;
	}

	public final void setSrc(int src) {
		this.src = src;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setIds(int[] ids) {
		this.ids = ids;
	}

	/**
	 * Sets regionId to -1, which getRegionId then returns.
	 */
	public final void resetRegionId() {
		this.regionId = -1;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final int getParentId() {
		return parentId;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final int getRank() {
		return rank;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}

	public final String getName() {
		return name;
	}

	public final int[] getIds() {
		return ids;
	}

	public final String getLabel() {
		return label;
	}

	private int src;
	private String name;
	private String province;
	private String city;
	private String district;
	private int[] ids;
	private int parentId;
	private int rank;
	private int regionId;
	private String label;
	private String[] aliases;

	/*
	 * ids 转为 JSON 数组, 失败时返回 null
	 */
	public final JSONArray toJsonIdArray() {
		// The ints are boxed one by one into a list of Object. A null ids array gives an empty
		// list.
		ArrayList<Object> ints = new ArrayList<Object>();
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				ints.add(ids[i]);
			}
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = JsonUtils.toJsonArray(ints);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/*
	 * 省、市、区及 src 转为 JSON 对象, 失败时返回 null
	 */
	public final JSONObject toJsonObject() {
		JSONObject regionJson = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Province and district are added only when non-null and non-empty, and src is always
		// added. For example, province "浙江", an empty city, a null district and src 2 give the
		// keys province, city ("北京") and src.
		if (!TextUtils.isEmpty(province)) {
			params.put("province", province);
		}

		if (!TextUtils.isEmpty(city)) {
			params.put("city", city);
		} else {
			//city为空时默认传北京
			params.put("city", "北京");
		}

		if (!TextUtils.isEmpty(district)) {
			params.put("district", district);
		}
		params.put("src", src);
		try {
			regionJson = JsonUtils.toJsonObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return regionJson;
	}

	/*
	 * 非空别名转为 JSON 数组, 失败时返回 null
	 */
	public final JSONArray toJsonAliases() {
		ArrayList<Object> array = new ArrayList<Object>();
		if (aliases != null) {
			for (int i = 0; i < aliases.length; i++) {
				// Null and empty aliases are skipped, so the array holds only non-empty strings. A
				// null aliases array gives an empty list.
				if (!TextUtils.isEmpty(aliases[i])) {
					array.add(aliases[i]);
				}
			}
		}
		JSONArray jsonArray = null;
		try {
			jsonArray = JsonUtils.toJsonArray(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
}
