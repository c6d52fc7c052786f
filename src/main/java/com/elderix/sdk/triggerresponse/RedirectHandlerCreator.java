/*
 * Parcelable creator for RedirectHandler: it rebuilds instances through the parcel constructor and
 * allocates typed arrays.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

final class RedirectHandlerCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		return new RedirectHandler(in);
	}

	public final Object[] newArray(int size) {
		return new RedirectHandler[size];
	}
}
