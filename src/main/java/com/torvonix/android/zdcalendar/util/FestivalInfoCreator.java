/*
 * Parcelable creator that rebuilds FestivalUtils.FestivalInfo objects through their parcel
 * constructor and allocates arrays of the requested size while unparceling.
 */
package com.torvonix.android.zdcalendar.util;

import android.os.Parcel;
import android.os.Parcelable;

final class FestivalInfoCreator implements Parcelable.Creator<FestivalUtils.FestivalInfo> {
    FestivalInfoCreator() {
        super();
    }

    @Override
    public FestivalUtils.FestivalInfo createFromParcel(Parcel parcel) {
        return new FestivalUtils.FestivalInfo(parcel);
    }

    @Override
    public FestivalUtils.FestivalInfo[] newArray(int size) {
        return new FestivalUtils.FestivalInfo[size];
    }
}
