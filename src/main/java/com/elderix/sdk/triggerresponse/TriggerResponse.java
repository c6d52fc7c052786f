/*
 * Base class for trigger responses that are configured from JSON and carried across parcels.
 * Subclasses extend parse to read their own fields after the base has read action, inapp and
 * repeatable. The parcel holds only the JSON text and the online flag, and reading it back replays
 * parse, so any field meant to survive a parcel must come from the JSON. openLink is the shared
 * link launcher, and it chooses between the in-app web view activity and a view intent.
 */
package com.elderix.sdk.triggerresponse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.StringUtils;
import com.intowow.sdk.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TriggerResponse implements Parcelable {
	
    public abstract void execute(ResponseContext context);
	
	protected String action = null;
	protected String value = null;
	protected boolean online = false;
	protected boolean inApp = false;
	protected boolean repeatable = true;
	protected ResponseContext listener = null;
	protected JSONObject json = null;
	
	public String getValue() {
		return this.value;
	}
	
	public final String getAction() {
		return this.action;
	}
	
	/**
	 * Falls back to an empty string when no value was parsed.
	 */
	public String getData() {
		if (this.value != null) {
			return this.value.toString();
		}
		
		return "";
	}
	
	public final boolean isInApp() {
		return this.inApp;
	}
	
	public final boolean isRepeatable() {
		return this.repeatable;
	}
	
	protected final void writeState(Parcel out) {
		// A response that was never parsed is written as "{}", which readState reparses into a
		// response with default fields.
		out.writeString((this.json != null)? this.json.toString(): "{}");
		out.writeBooleanArray(new boolean[]{this.online});
	}
	
	protected final void readState(Parcel in) {
		String value = in.readString();
		boolean online[] = new boolean[1];
		// Reads must follow writeState's order: the string first, then the one-element boolean
		// array.
		in.readBooleanArray(online);
		
		if (value != null) {			
			try {
				this.json = new JSONObject(value);
				// This dispatches to the subclass parse, so subclass fields are rebuilt from the
				// same JSON. A JSON error is swallowed, and the defaults stay in place.
				this.parse(online[0], this.json);
			} catch (JSONException e) {}	
		}
	}

	public static void openLink(boolean opneInWebView, Context context, String url, ResponseData responseData) {
		try {
			// A null context or an empty URL makes this do nothing.
			if (context == null || StringUtils.isEmpty(url)) {
				return; 
			}
			
			String targetUrl = ResponseUtils.replaceMacros(url, responseData);
			boolean isValidUrl = (targetUrl.toLowerCase().startsWith(HTTP_URL) || targetUrl.toLowerCase().startsWith(HTTPS_URL));
						
			// Only http and https links go to the web view. Anything else, such as a market link,
			// goes to a view intent even when inApp is set.
			if (opneInWebView && isValidUrl) {

				Intent i = new Intent();	      
				i.setClass(context, WebViewActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the launch work when the context is not an activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
	
				Bundle bundle = new Bundle();				
		        bundle.putString("mUrlPath", targetUrl);
				
				i.putExtras(bundle);
				context.startActivity(i);
			} else {
				Uri uri = Uri.parse(targetUrl);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		} catch (ActivityNotFoundException e) {
			
			// No app handles the link; an fb:// link falls back to the Facebook web page
			url = ResponseUtils.replaceMacros(url, responseData);
			boolean isFacebookValidUrl = url.toLowerCase().startsWith(FB_URL);
			String[] facebookUrlSplit = url.split("/");

			if (isFacebookValidUrl && (facebookUrlSplit.length >= 4)) {

				String facebookGenericUrl = String.format("https://www.facebook.com/%s", facebookUrlSplit[3]);

				try {

					Uri facebookUri = Uri.parse(facebookGenericUrl);
					Intent facebookIntent = new Intent(Intent.ACTION_VIEW, facebookUri);
					facebookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(facebookIntent);
				} catch (ActivityNotFoundException errorCannotOpenFacebookApp) {

				} catch (Exception errorCannotOpenFacebookApp) {

				}
			}
		} catch (Exception e) {
		}
	}

	private static final String HTTP_URL = "http://"; 
	private static final String HTTPS_URL = "https://"; 
	private static final String FB_URL = "fb://";

	public boolean parse(boolean online, JSONObject json) throws JSONException {
		// Null JSON returns false and leaves every field unchanged, and each subclass shown here
		// then skips its own parsing.
		if (json == null) {
			return false;
		}

		this.online = online;
		this.json = json;
		
		// Keys missing from the JSON keep their field defaults: action null, inApp false and
		// repeatable true.
		if (this.json.has("action")) {
			this.action = this.json.optString("action");
		}
		
		if (this.json.has("inapp")) {
			this.inApp = this.json.optBoolean("inapp", false);
		}
		
		if (this.json.has("repeatable")) {
			this.repeatable = this.json.optBoolean("repeatable", true);
		}
		
		return true;
	}
}
