/*
 * A trigger response whose execute does nothing but report completion to the context. It is built
 * from explicit field values or from a parcel, which replays the inherited parse on the stored
 * JSON.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonTriggerHandler extends TriggerResponse {

	public static final Parcelable.Creator<CommonTriggerHandler> CREATOR = 
		new CommonTriggerHandlerCreator();
	
	public CommonTriggerHandler() {}
	
	public CommonTriggerHandler(Parcel in) {
		readState(in);
	}
	
	public final void execute(ResponseContext context) {
		context.onResponseHandled();
	}
    
    public CommonTriggerHandler(
    	boolean online, String action, String value, boolean repeatable) {
    	this.online = online;
    	this.action = action;
    	this.value = value;
    	this.repeatable = repeatable;
    }
    
    public int describeContents() {
    	return 0;
    }

	public void writeToParcel(Parcel out, int flags) {
		writeState(out);
	}
}
