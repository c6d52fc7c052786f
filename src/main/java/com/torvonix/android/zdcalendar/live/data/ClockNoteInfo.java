/*
 * Holds a clock-note card, built either from a Clock or from JSON and typed 18 by both
 * constructors. The Clock form takes its title from a string resource and uses the clock's label
 * for both note and subtitle. The JSON form reads title, subtitle and btnurl from "info" and
 * leaves note null until setNote is called.
 */
package com.torvonix.android.zdcalendar.live.data;

import android.content.Context;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.Clock;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClockNoteInfo extends CardInfo {

	private String btnUrl;
	private String title;
	private String note;
	private String subtitle;
	
	public ClockNoteInfo(Clock clock, Context context) {
		setType(18);
		title = context.getString(R.string.fast_get_up_view_clock_note);
		note = clock.getLabel();
		subtitle = clock.getLabel();
	}
	public ClockNoteInfo(JSONObject json) {
		super(json);
		try {
			parseInfo(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setType(18);
	}
	public final String getTitle() {
		return title;
	}
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	@Override
	protected final void parseInfo(JSONObject json) throws JSONException {
		if (!json.isNull("info")) {
			JSONObject info = json.getJSONObject("info");
			
			if(!info.isNull("title")) {
				title = info.getString("title");
			}
			
			if(!info.isNull("subtitle")) {
				subtitle = info.getString("subtitle");
			}
			
			if (!info.isNull("btnurl")) {
				btnUrl = info.getString("btnurl");
			}
		}
	}
	public final String getSubtitle() {
		return subtitle;
	}
	public final void setNote(String note) {
		this.note = note;
	}
	public final String getBtnUrl() {
		return btnUrl;
	}
	public final String getNote() {
		return note;
	}
}
