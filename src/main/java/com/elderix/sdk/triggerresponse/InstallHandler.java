/*
 * Opens an install target taken from the JSON value string. A value containing an http or https
 * scheme is opened as a link. Any other value is treated as a package id and opened as a market
 * details page. The context is told the response was handled after the open attempt.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallHandler extends TriggerResponse {

	public static final Parcelable.Creator<InstallHandler> CREATOR = 
		new InstallHandlerCreator();
	
	public InstallHandler() {}
	
	public InstallHandler(Parcel in) {
		readState(in);
	}
	
	private boolean webUrl = false;	
	
	public final void execute(ResponseContext context) {		
		if (this.webUrl) {
			TriggerResponse.openLink(isInApp(), context.getContext(), value, context.getResponseData());
		} else {
			TriggerResponse.openLink(
				isInApp(),
				context.getContext(), 
				String.format("market://details?id=%s", value), 
				context.getResponseData());
		}
		
		context.onResponseHandled();
	}	
	
	public final boolean parse(boolean online, JSONObject json) throws JSONException {
		if (!super.parse(online, json)) {
			return false;
		}
		
		if (json.has("value")) {
			this.value = json.optString("value");
			
			if (!StringUtils.isEmpty(this.value)) {
				this.webUrl = (this.value.indexOf("http://") != -1 || this.value.indexOf("https://") != -1);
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
