/*
 * Rebuilds a PreTimeSetting from a parcel by reading millis, label, displayText and an int flag,
 * in an order that must match how they were written. Only a flag of 1 means preset.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class PreTimeSettingCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        PreTimeListPanel.PreTimeSetting preTimeSetting = new PreTimeListPanel.PreTimeSetting();
        preTimeSetting.millis = parcel.readLong();
        preTimeSetting.label = parcel.readString();
        preTimeSetting.displayText = parcel.readString();
        preTimeSetting.isPreset = parcel.readInt() == 1;
        return preTimeSetting;
    }

    @Override
    public final Object[] newArray(int size) {
        return new PreTimeListPanel.PreTimeSetting[size];
    }
}
