package com.torvonix.android.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds SimpleTime from a Parcel. */
final class SimpleTimeCreator implements Parcelable.Creator<SimpleTime> {

    @Override
    public SimpleTime createFromParcel(Parcel in) {
        return new SimpleTime(in, (byte) 0);
    }

    @Override
    public SimpleTime[] newArray(int size) {
        return new SimpleTime[size];
    }
}
