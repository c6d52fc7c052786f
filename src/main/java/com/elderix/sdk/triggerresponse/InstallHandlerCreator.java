/*
 * Parcelable creator for InstallHandler: it rebuilds each instance via the parcel constructor and
 * allocates typed arrays.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

final class InstallHandlerCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		return new InstallHandler(in);
	}

	public final Object[] newArray(int size) {
		return new InstallHandler[size];
	}
}
