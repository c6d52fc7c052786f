/*
 * Rebuilds a ContactsUtils.BasicInfo from a Parcel by reading eleven values in a fixed order, and
 * supplies correctly typed arrays for Parcelable lists.
 */
package com.torvonix.android.zdcalendar.util;

import android.os.Parcel;
import android.os.Parcelable;

final class BasicInfoCreator implements Parcelable.Creator
{

    public final Object[] newArray(int size)
    {
        return new ContactsUtils.BasicInfo[size];
    }

    public final Object createFromParcel(Parcel parcel)
    {
    	ContactsUtils.BasicInfo basicInfo = new ContactsUtils.BasicInfo();
        // Reads must follow exactly the order in which the values were written; one swapped pair
        // shifts every later field.
        basicInfo.name = parcel.readString();
        basicInfo.setPhone(parcel.readString());
        basicInfo.contactId = parcel.readInt();
        basicInfo.birthday = parcel.readString();
        basicInfo.eventLabel = parcel.readString();
        basicInfo.photoUri = parcel.readString();
        // The flag travels as an int, and only the value 1 becomes true.
        basicInfo.lunar = parcel.readInt() == 1;
        basicInfo.lookupKey = parcel.readString();
        basicInfo.eventType = parcel.readInt();
        basicInfo.accountName = parcel.readString();
        basicInfo.accountType = parcel.readString();
        return basicInfo;
    }
}
