/*
 * Music list model: reads the "info" array into MusicItem entries with title, url and artist, then
 * sets category 2.
 */
package com.torvonix.android.zdclock.model.weather;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MusicListInfo extends ModelBase{
	
	private List<MusicItem> items = new ArrayList<MusicItem>();

	public MusicListInfo(JSONObject json) {
		super(json);
		// Parsing errors are only printed. Items read before the error stay in the list, and a
		// non-object element stops the loop there.
		try {
			parseInfo(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.setCategory(2);
	}
	
	
	

	@Override
	protected void parseInfo(JSONObject json) throws JSONException  {
		if (!json.isNull("info")) {
			JSONArray array = json.getJSONArray("info");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				MusicItem musicItem = new MusicItem();
				if (!jsonObject.isNull("title")) {
					musicItem.title = jsonObject.getString("title");
				}
				if (!jsonObject.isNull("url")) {
					musicItem.url = jsonObject.getString("url");
				}
				if (!jsonObject.isNull("artist")) {
					musicItem.artist = jsonObject.getString("artist");
				}
				items.add(musicItem);
			}
		}
	}

	/**
	 * Inner class with package-private fields; each key is optional, and its field stays null when
	 * the key is absent.
	 */
	final class MusicItem{
		String title;
		String artist;
		String url;
	}
	
}
