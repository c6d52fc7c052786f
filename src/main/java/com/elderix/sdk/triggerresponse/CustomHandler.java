/*
 * A trigger response configured from a JSON "value" object. On execute it optionally opens the
 * link in "data" and then sends the "tracking" entries through ResponseUtils. Its parse runs only
 * after the base parse succeeds, and a parcel rebuild replays the same parse.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHandler extends TriggerResponse {

	public static final Parcelable.Creator<CustomHandler> CREATOR = 
		new CustomHandlerCreator();
	
	public CustomHandler() {}
	
	public CustomHandler(Parcel in) {
		this.readState(in);
	}
	
	private JSONObject valueObject = null;
	private String data = null;
	private String[] tracking = null;
	private boolean shouldOpen = true;
	
	/**
	 * Returns an empty string instead of null when no "data" was parsed.
	 */
	public final String getData() {
		if (this.data != null) {
			return this.data;
		}
		
		return "";
	}
	
	public final void execute(ResponseContext context) {
		// Tracking is sent whether or not the link opens, and this execute does not call
		// onResponseHandled.
		if (shouldOpen) {
			TriggerResponse.openLink(
					this.isInApp(),
					context.getContext(),
					this.data,
					context.getResponseData());
		}
		
		ResponseUtils.sendTracking(context, this.tracking);
	}
	
	public final boolean parse(boolean online, JSONObject json) throws JSONException {
		if (!super.parse(online, json)) {
			return false;
		}
		
		if (json.has("value")) {
			// getJSONObject throws JSONException when "value" is not an object, so parse throws
			// instead of returning false.
			this.valueObject = json.getJSONObject("value");
			
			if (this.valueObject.has("data")) {
				this.data = this.valueObject.optString("data");
			}
						
			if (this.valueObject.has("tracking")) {
				this.tracking = StringUtils.getStringArray(this.valueObject, "tracking");
			}
			
			if (this.valueObject.has("should_open")) {
				// The previous setting, true by default, is kept when should_open cannot be read
				// as a boolean.
				this.shouldOpen = (this.valueObject.optBoolean("should_open", this.shouldOpen));
			}
		}
		
		return true;
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		writeState(out);
	}
}
