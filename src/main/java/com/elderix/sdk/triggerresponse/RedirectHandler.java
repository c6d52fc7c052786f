/*
 * Opens the link held in the JSON value string, in the in-app web view when configured, and then
 * marks the response handled. A parcel rebuild restores the value by replaying parse.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RedirectHandler extends TriggerResponse {

	public static final Parcelable.Creator<RedirectHandler> CREATOR = 
		new RedirectHandlerCreator();
	
	public RedirectHandler() {}
	
	public RedirectHandler(Parcel in) {
		readState(in);
	}
	
	public final boolean parse(boolean online, JSONObject json) throws JSONException {
		if (!super.parse(online, json)) {
			return false;
		}
		
		if (json.has("value")) {
			this.value = json.optString("value");
		}
		
		return true;
	}
	
	public final void execute(ResponseContext context) {
		TriggerResponse.openLink(
				this.isInApp(),
				context.getContext(), 
				this.value,
				context.getResponseData());
		// This runs even when openLink returned early because of a missing context or an empty
		// URL.
		context.onResponseHandled();
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		writeState(out);
	}
}
