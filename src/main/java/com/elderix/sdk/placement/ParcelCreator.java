/*
 * Rebuilds AdProfile objects from a Parcel and allocates AdProfile arrays for Parcelable
 * unmarshalling; only classes in this package can construct it.
 */
package com.elderix.sdk.placement;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {

	ParcelCreator() {}

	@Override
	public final Object createFromParcel(final Parcel source) { return new AdProfile(source); }
	@Override
	public final Object[] newArray(final int size) { return new AdProfile[size]; }
	
}
