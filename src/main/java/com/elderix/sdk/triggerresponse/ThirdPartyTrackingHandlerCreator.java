/*
 * Parcelable creator that rebuilds ThirdPartyTrackingHanlder instances through their parcel
 * constructor and allocates arrays of that type.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

final class ThirdPartyTrackingHandlerCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		return new ThirdPartyTrackingHanlder(in);
	}

	public final Object[] newArray(int size) {
		return new ThirdPartyTrackingHanlder[size];
	}
}
