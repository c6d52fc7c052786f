/*
 * Backs a debug context menu and a lazily loaded print configuration. addDebugMenuItems adds the
 * items with ids equal to their array positions, and handleDebugMenu switches on those same ids: 0
 * opens a dialog whose confirm button adds random events, and 1 flips the tracking flag.
 * getPrintConfig reads a JSON file from storage on first use, parses it and caches the result.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.EditText;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DebugUtil {

	public static boolean enabled = false;
	
	public static boolean trackingEnabled = false;
	
	/**
	 * Item order matters: each label's index becomes its menu id, and handleDebugMenu's cases rely
	 * on those ids.
	 */
	private static String[] menuItems = new String[] {"随机添加事件", "开启/关闭埋点跟踪模式"};
	
	private static PrintConfig printConfig;
	
	public static PrintConfig getPrintConfig() {
		// A failed load leaves printConfig null, so the file is read again on the next call.
		if (printConfig == null) {
			printConfig = loadPrintConfig();
		}
		return printConfig;
	}
	
	public static void handleDebugMenu(Context context, int id) {
		switch (id) {
			case 0:
				LayoutInflater inflater = LayoutInflater.from(context);
				AlertDialog.Builder builder = DialogFactory.createBuilder(context);
				builder.setView(inflater.inflate(R.layout.debug_add_clocks, null));
				builder.setPositiveButton(R.string.ok, new AddClocksListener(context));
				builder.setNegativeButton(R.string.cancel, new DismissListener2());
				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				
				// The fields are looked up only after show(), when the dialog has installed the
				// inflated layout.
				EditText startDate = (EditText) dialog.findViewById(R.id.start_date);
				EditText endDate = (EditText) dialog.findViewById(R.id.end_date);
				
				// 30 days
				final long delta = 30L * 24 * 60 * 60 * 1000;
				long currentTime = System.currentTimeMillis();
				// Prefills a window from 30 days before now to 30 days after, in the same
				// yyyy-MM-dd pattern that AddClocksListener parses.
				startDate.setText(DateTimeUtils.formatDate(new Date(currentTime - delta), "yyyy-MM-dd"));
				endDate.setText(DateTimeUtils.formatDate(new Date(currentTime + delta), "yyyy-MM-dd"));
				break;
			case 1:
				trackingEnabled = !trackingEnabled;
				break;
		}
	}
	
	public static void addDebugMenuItems(ContextMenu menu) {
		for (int i = 0; i < menuItems.length; i++) {
			menu.add(Menu.NONE, i, i, menuItems[i]);
		}
	}
	
	private static PrintConfig loadPrintConfig() {
		String configText = FileUtils.readText(StorageUtils.getFilePath("zdcalendar/print_config.json"));
		try {
			return PrintConfig.fromJson(new JSONObject(configText));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public final static class PrintConfig {

		public Date almanacStartDate;
		
		public Date almanacEndDate;
		
		public Date constellationStartDate;
		
		public Date constellationEndDate;
		
		public long[] constellationUpdateTimes;

		public String constellationBaseUrl;
		
		public static PrintConfig fromJson(JSONObject jsonObject) {
			// The four dates are parsed in the default time zone, unlike the update times below.
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
			PrintConfig config = new PrintConfig();
			// Any missing key or malformed date ends the parse and returns null instead of a
			// partly filled config.
			try {
				config.almanacStartDate = dateFormatter.parse(jsonObject.getString("almanac_start_date"));
				config.almanacEndDate = dateFormatter.parse(jsonObject.getString("almanac_end_date"));
				config.constellationStartDate = dateFormatter.parse(jsonObject.getString("constellation_start_date"));
				config.constellationEndDate = dateFormatter.parse(jsonObject.getString("constellation_end_date"));
				config.constellationBaseUrl = jsonObject.getString("constellation_base_url");
				final JSONArray updateTimeArray = jsonObject.getJSONArray("constellation_update_time");
				final int updateTimeCount = updateTimeArray.length();
				config.constellationUpdateTimes = new long[updateTimeCount];
				// update times are parsed as times of day in UTC
				SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
				timeFormat.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
				for (int i = 0; i < updateTimeCount; i++) {
					Date updateTime = timeFormat.parse(updateTimeArray.getString(i));
					if (updateTime == null)
						return null;
					// Each entry becomes milliseconds past midnight: "08:30" parses to 30,600,000.
					config.constellationUpdateTimes[i] = updateTime.getTime();
				}
				return config;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
