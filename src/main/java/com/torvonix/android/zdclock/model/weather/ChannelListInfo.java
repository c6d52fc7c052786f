/*
 * Channel list model parsed from the "info" section of a JSON object. That section holds an
 * optional "more_channels" string, a "channels" array turned into ChannelItem records with their
 * ProgramInfo lists, and a "config" object turned into a ChannelConfig with an optional
 * InstallDialog. The constructor lets the base read "top", then calls parseInfo, then sets
 * category 16. Every key is optional; a null or absent key leaves the default.
 */
package com.torvonix.android.zdclock.model.weather;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelListInfo extends ModelBase{


	private String moreChannels;
	/**
	 * Created empty at construction, so it is never null, even when "channels" is missing or
	 * parsing fails.
	 */
	private List<ChannelItem> channels = new ArrayList<ChannelItem>();

	private ChannelConfig config;

	public ChannelListInfo(JSONObject object) {
		super(object);
		// Any exception from parsing is only printed and whatever was parsed before it stays. A
		// failure partway through the channel array keeps the earlier channels and skips "config".
		try {
			parseInfo(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setCategory(16);
	}

	@Override
	protected void parseInfo(JSONObject json) throws JSONException  {
		if (!json.isNull("info")) {
			JSONObject infoObject = json.getJSONObject("info");
			if (!infoObject.isNull("more_channels")) {
				moreChannels = infoObject.getString("more_channels");
			}
			if (!infoObject.isNull("channels")) {
				JSONArray jsonArray = infoObject.getJSONArray("channels");
				// An item is added only after all its keys, programs included, have been read, so
				// a wrong-typed key drops the current item.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ChannelItem item = new ChannelItem();
					if (!jsonObject.isNull("title")) {
						item.title = jsonObject.getString("title");
					}
					if (!jsonObject.isNull("category_id")) {
						item.categoryId = jsonObject.getInt("category_id");
					}
					if (!jsonObject.isNull("id")) {
						item.id = jsonObject.getInt("id");
					}
					if (!jsonObject.isNull("pic")) {
						item.pic = jsonObject.getString("pic");
					}
					if (!jsonObject.isNull("url")) {
						item.url = jsonObject.getString("url");
					}
					if (!jsonObject.isNull("type")) {
						item.type = jsonObject.getInt("type");
					}
					if (!jsonObject.isNull("programs")) {
						JSONArray array = jsonObject.getJSONArray("programs");
						List<ProgramInfo> programInfos = new ArrayList<ProgramInfo>();
						for (int j = 0; j < array.length(); j++) {
							Object object = array.get(j);
							// Each program element must be a JSON object; otherwise getJSONObject
							// throws and the whole parse stops here.
							JSONObject jsonObject2 = array.getJSONObject(j);
							ProgramInfo info = new ProgramInfo(jsonObject2);
							programInfos.add(info);
						}
						item.programs = programInfos;
					}
					channels.add(item);
				}
			}
			if (!infoObject.isNull("config")) {
				JSONObject configJson = infoObject.getJSONObject("config");
				// Created as soon as "config" exists, even when none of its keys do, so an empty
				// config object still yields a ChannelConfig with zero and null fields.
				config = new ChannelConfig();
				if (!configJson.isNull("app_package")) {
					config.setAppPackage(configJson.getString("app_package"));
				}
				if (!configJson.isNull("switch_trigger_times")) {
					config.setSwitchTriggerTimes(configJson.getInt("switch_trigger_times"));
				}
				if (!configJson.isNull("install_dlg_interval")) {
					config.setInstallDlgInterval(configJson.getInt("install_dlg_interval"));
				}
				if (!configJson.isNull("app_download")) {
					config.setAppDownload(configJson.getString("app_download"));
				}
				if (!configJson.isNull("install_dlg_times")) {
					config.setInstallDlgTimes(configJson.getInt("install_dlg_times"));
				}
				if (!configJson.isNull("select_trigger_times")) {
					config.setSelectTriggerTimes(configJson.getInt("select_trigger_times"));
				}
				if (!configJson.isNull("install_dlg")) {
					JSONObject dialogJson = configJson.getJSONObject("install_dlg");
					InstallDialog dialog = new InstallDialog();
					if (!dialogJson.isNull("title")) {
						dialog.setTitle(dialogJson.getString("title"));
					}
					if (!dialogJson.isNull("content")) {
						dialog.setContent(dialogJson.getString("content"));
					}
					if (!dialogJson.isNull("left")) {
						dialog.setLeft(dialogJson.getString("left"));
					}
					if (!dialogJson.isNull("right")) {
						dialog.setRight(dialogJson.getString("right"));
					}
					config.setInstallDialog(dialog);
				}
			}
		}
	}

	/**
	 * Non-static inner class, so each instance holds a reference to its enclosing ChannelListInfo,
	 * and serializing it also serializes that outer object.
	 */
	public final class ChannelConfig implements Serializable {

		private int switchTriggerTimes;
		private String appPackage;
		private int installDlgInterval;
		private String appDownload;
		private int installDlgTimes;
		private int selectTriggerTimes;
		private InstallDialog installDialog;

		public void setSelectTriggerTimes(int selectTriggerTimes) {
			this.selectTriggerTimes = selectTriggerTimes;
		}

		public void setInstallDialog(InstallDialog installDialog) {
			this.installDialog = installDialog;
		}

		public void setAppDownload(String appDownload) {
			this.appDownload = appDownload;
		}

		public void setInstallDlgTimes(int installDlgTimes) {
			this.installDlgTimes = installDlgTimes;
		}

		public void setAppPackage(String appPackage) {
			this.appPackage = appPackage;
		}

		public void setInstallDlgInterval(int installDlgInterval) {
			this.installDlgInterval = installDlgInterval;
		}

		public void setSwitchTriggerTimes(int switchTriggerTimes) {
			this.switchTriggerTimes = switchTriggerTimes;
		}
	}

	/**
	 * Like ChannelConfig, an inner class bound to the enclosing ChannelListInfo; its four texts
	 * are set only for keys present in "install_dlg".
	 */
	public final class InstallDialog  implements Serializable {
		private String title;
		private String content;
		private String left;
		private String right;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setLeft(String left) {
			this.left = left;
		}

		public void setRight(String right) {
			this.right = right;
		}
	}

}
