/*
 * Rebuilds a RecurrenceSetting from a parcel in a fixed order that must match the writer: type,
 * label, description, the custom day array, then an int flag. Only a flag of 1 reads as supported,
 * and newArray supplies a typed array.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.os.Parcel;
import android.os.Parcelable;

final class RecurrenceSettingCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        RecurrenceListPanel.RecurrenceSetting recurrenceSetting = new RecurrenceListPanel.RecurrenceSetting();
        recurrenceSetting.type = parcel.readInt();
        recurrenceSetting.label = parcel.readString();
        recurrenceSetting.description = parcel.readString();
        recurrenceSetting.customDays = parcel.createIntArray();
        recurrenceSetting.supported = parcel.readInt() == 1;
        return recurrenceSetting;
    }

    @Override
    public final Object[] newArray(int size) {
        return new RecurrenceListPanel.RecurrenceSetting[size];
    }
}
