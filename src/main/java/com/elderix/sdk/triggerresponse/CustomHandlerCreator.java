/*
 * Parcelable creator for CustomHandler: it builds each instance through the parcel constructor and
 * allocates typed arrays.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

public final class CustomHandlerCreator implements Parcelable.Creator {

	CustomHandlerCreator() {}

	public final Object createFromParcel(Parcel in) {
		return new CustomHandler(in);
	}

	public final Object[] newArray(int size) {
		return new CustomHandler[size];
	}
}
