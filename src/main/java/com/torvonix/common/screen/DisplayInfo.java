/*
 * Reports the screen's density and its pixel width and height as a compact JSON string with keys
 * d, w and h.
 */
package com.torvonix.common.screen;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONObject;

public final class DisplayInfo {

	public static String getDisplayInfo(Context context){
		JSONObject json = new JSONObject();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		try {
			json.put("d", metrics.density);
			json.put("w", metrics.widthPixels);
			json.put("h", metrics.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a put fails, the string holds only the keys added before it.
		return json.toString();
	}

}
