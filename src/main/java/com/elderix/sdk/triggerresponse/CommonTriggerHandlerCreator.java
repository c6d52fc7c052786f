/*
 * Rebuilds CommonTriggerHandler objects from parcels and allocates typed arrays of them for the
 * Parcelable framework. It also defines an enum of placeholder tokens, each wrapping a %%NAME%%
 * string.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

final class CommonTriggerHandlerCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		return new CommonTriggerHandler(in);
	}

	public final Object[] newArray(int size) {
		return new CommonTriggerHandler[size];
	}
	
    public static enum MacroType {
    	DEVICE_ID("%%DEVICE_ID%%"),
    	IDFA("%%IDFA%%"),
    	IDFA_MD5("%%IDFA_MD5%%"),
    	ANDROID_ID("%%ANDROID_ID%%"),
    	ANDROID_ID_MD5("%%ANDROID_ID_MD5%%");
    	
    	/**
    	 * Holds the literal token text, which getValue returns unchanged.
    	 */
    	private String value = null;

    	MacroType(String value) {
    		this.value = value;
    	}
    	
    	public String getValue() {
    		return this.value;
    	}    	
    }
}
