package com.torvonix.android.zdcalendar.live.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text card data: a title, subtitle, note, cover image and description. Type 17, which
 * RecommendDetailCardView shows; a clock's own detail text makes one as well.
 */
public final class TextCardInfo extends CardInfo {

	private String title;
	private String subtitle;
	private String note;
	private String coverUrl;
	private String description;

	public TextCardInfo(JSONObject json) {
		super(json);
		try {
			parseInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setType(17);
	}

	/**
	 * A card holding a clock's detail text as its description and note.
	 */
	public TextCardInfo(String detail) {
		description = detail;
		note = detail;
		setType(17);
	}

	@Override
	protected final void parseInfo(JSONObject json) throws JSONException {
		if (!json.isNull("info")) {
			JSONObject info = json.getJSONObject("info");
			if (!info.isNull("title")) {
				title = info.getString("title");
			}
			if (!info.isNull("subtitle")) {
				subtitle = info.getString("subtitle");
			}
			if (!info.isNull("note")) {
				note = info.getString("note");
			}
			if (!info.isNull("cover")) {
				coverUrl = info.getString("cover");
			}
			if (!info.isNull("description")) {
				description = info.getString("description");
			}
		}
	}

	public final String getTitle() {
		return title;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getCoverUrl() {
		return coverUrl;
	}

	public final String getDescription() {
		return description;
	}
}
