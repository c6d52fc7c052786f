/*
 * Sends the tracking entries listed in the JSON value array through ResponseUtils when executed,
 * and does nothing when the list is absent or empty. Parsing extends the base parse, and a parcel
 * rebuild replays it.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyTrackingHanlder extends TriggerResponse {

	public static final Parcelable.Creator<ThirdPartyTrackingHanlder> CREATOR = 
		new ThirdPartyTrackingHandlerCreator();
	
	public ThirdPartyTrackingHanlder() {}
	
	public ThirdPartyTrackingHanlder(Parcel in) {
		readState(in);
	}

    private String[] trackingUrls = null;
	
	public final void execute(ResponseContext context) {
		if (trackingUrls != null && trackingUrls.length != 0) {
			ResponseUtils.sendTracking(context, this.trackingUrls);
		}
	}

	public final boolean parse(boolean online, JSONObject json) throws JSONException {
		if (!super.parse(online, json)) {
			return false;
		}
		
		if (json.has("value")) {
			// getStringArray reads the entries from the "value" key of the top-level JSON, not
			// from a nested object.
			this.trackingUrls = StringUtils.getStringArray(json, "value");
		}
		
		return true;
	}

	public final String getValue() {
		// Arrays.toString gives "[a, b]" for two entries and "null" when nothing was parsed.
		return Arrays.toString(this.trackingUrls);
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		writeState(out);
	}
}
