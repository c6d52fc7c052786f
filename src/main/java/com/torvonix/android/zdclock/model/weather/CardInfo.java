/*
 * Card model built from one JSON object. The two-argument constructor reads every field with opt
 * getters, so missing keys become zero, an empty string or null instead of failing, and it sets
 * category 20 as the no-argument constructor does. Jump and app-download details come from a
 * nested "jump" object, three display options from "extra.show_settings", and an optional
 * ReportTracker from "report", through which reportEvent sends tracking requests. The parsed
 * object's text is kept for toString.
 */
package com.torvonix.android.zdclock.model.weather;

import android.content.Context;
import android.text.TextUtils;

import com.torvonix.android.zdclock.model.card.CardJumpInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class CardInfo extends ModelBase{

	private int id;
	private int ownerId;
	private int groupId;
	private long startTime;
	private long endTime;
	private int type;
	private String icon;
	private String title;
	private String subtitle;
	private String bg;
	private String url;
	private int mime;
	private int duration;
	private int jumpType;
	private String sdkId;
	private String jumpUrl;
	private int pushId;
	private String appPackage;
	private String appUrl;
	private String appKey;
	private String appName;
	private String appContent;
	private String appDownloadUrl;
	private int appDownloadType;
	private String backupUrl;
	private CardJumpInfo jumpInfo;
	private int weight;
	private int slot;
	private boolean showOption1;
	private boolean showOption2;
	private boolean showOption3;
	/**
	 * Stays -1 only when the no-argument constructor is used or the input isn't valid JSON; a
	 * parsed object without "src" gets 0 from optInt.
	 */
	private int src = -1;

	/** 卡片原始数据 */
	String json;

	/** 卡片位置*/
	private int position;

	private ReportTracker report;

	/**
	 * 1:展示上报
	 * 2:点击上报
	 * 3:下载开始
	 * 4:下载中段
	 * 5:下载完成
	 */
	public void reportEvent(Context ctx, int event) {
		// Does nothing when the card had no "report" object.
		if (report != null) {
			report.report(ctx, event);
		}
	}

	public CardInfo() {
		showOption1 = showOption2 = showOption3 = true;
		this.setCategory(20);
	}

	public CardInfo(final String json, int slot) {
		showOption1 = showOption2 = showOption3 = true;
		this.setCategory(20);
		this.slot = slot;
		// If parsing throws, the exception is only printed. Fields already set keep their values
		// and json stays null, so toString then returns null.
		try {
			JSONObject object = new JSONObject(json);
			this.id = object.optInt("id");
			this.ownerId = object.optInt("owner_id");
			this.groupId = object.optInt("group_id");
			this.startTime = object.optLong("start_time");
			this.endTime = object.optLong("end_time");
			this.type = object.optInt("type");
			this.icon = object.optString("icon");
			this.title = object.optString("title");
			this.subtitle = object.optString("subtitle");
			this.bg = object.optString("bg");
			this.duration = object.optInt("duration");
			this.src = object.optInt("src");
			this.url = object.optString("url");
			this.mime = object.optInt("mime");
			this.weight = object.optInt("weight");
			this.sdkId = object.optString("sdk_id");
			JSONObject jump = object.optJSONObject("jump");
			if (jump != null) {
				this.jumpInfo = CardJumpInfo.fromJson(jump);
				this.jumpType = jump.optInt("type");
				this.jumpUrl = jump.optString("url");
				this.pushId = jump.optInt("push_id");
				this.appPackage = jump.optString("app_package");
				this.appUrl = jump.optString("app_url");
				this.backupUrl = jump.optString("backup_url");
				JSONObject apkDownload = jump.optJSONObject("app_download");
				if (apkDownload != null) {
					this.appKey = apkDownload.optString("app_key");
					this.appName = apkDownload.optString("app_name");
					this.appContent = apkDownload.optString("content");
					this.appDownloadUrl = apkDownload.optString("url");
					this.appDownloadType = apkDownload.optInt("type");
				}
			}

			JSONObject extra = object.optJSONObject("extra");
			if (extra != null) {
				// Each comma-separated part sets one option, true only when it is exactly "1".
				// Missing parts default to false and parts beyond the third are ignored, so "1,0"
				// gives true, false, false and "1,1,1,0" gives all true. An absent or empty value
				// leaves all three true, as the constructor set them.
				String opstion = extra.optString("show_settings");
				if (!TextUtils.isEmpty(opstion)) {
					String[] result = opstion.split(",");
					boolean[] flags = new boolean[3];
					for (int i = 0; i < flags.length && i < result.length; i++) {
						flags[i] = (result[i].equals("1")) ? true : false;
					}
					showOption1 = flags[0];
					showOption2 = flags[1];
					showOption3 = flags[2];
				}
			}
			JSONObject reportJson = object.optJSONObject("report");
			if (reportJson != null) {
				this.report = new ReportTracker(reportJson);
				// src was read above, so the tracker receives the card's source value as its
				// status, which changes how ReportTracker handles show reports.
				this.report.setStatus(src);
			}
			// Stored as the re-serialized object rather than the input string, so spacing and key
			// order may differ from the input.
			this.json = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getWeight() {
		return weight;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSrc() {
		return src;
	}

	public int getId() {
		return id;
	}

	public int getPosition() {
		return position;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getBg() {
		return bg;
	}

	public int getJumpType() {
		return jumpType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}
	
	public int getPushId() {
		return pushId;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public String getBackupUrl() {
		return backupUrl;
	}

	public int getDuration() {
		return duration;
	}

	public int getMime() {
		return mime;
	}

	public CardJumpInfo getJumpInfo() {
		return jumpInfo;
	}

	public String getSdkId() {
		return sdkId;
	}

	public String toString() {
		return json;
	}

}
