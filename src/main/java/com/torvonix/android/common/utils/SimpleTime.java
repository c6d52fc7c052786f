package com.torvonix.android.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Date packed into one int plus time of day in milliseconds. Ordering and equality use only these
 * two ints.
 */
public class SimpleTime
  implements Parcelable, Cloneable, Comparable
{
  public static final Parcelable.Creator<SimpleTime> CREATOR = new SimpleTimeCreator();
  // year in bits 9 and up, month (0-based) in bits 5-8, day in bits 0-4
  private int packedDate;
  private int timeOfDayMillis;

  public SimpleTime()
  {
    this.packedDate = 0;
    this.timeOfDayMillis = 0;
  }

  /**
   * Seconds are always zero. The month is 0-based, as in Calendar.MONTH.
   */
  public SimpleTime(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    setDateTime(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, 0);
  }

  private SimpleTime(Parcel paramParcel)
  {
    this.packedDate = paramParcel.readInt();
    this.timeOfDayMillis = paramParcel.readInt();
  }

  /**
   * The byte argument is ignored.
   */
  SimpleTime(Parcel paramParcel, byte paramByte)
  {
    this(paramParcel);
  }

  public static SimpleTime fromCalendar(Calendar paramCalendar)
  {
    SimpleTime localSimpleTime = new SimpleTime();
    localSimpleTime.setDateTime(paramCalendar.get(Calendar.YEAR), paramCalendar.get(Calendar.MONTH), paramCalendar.get(Calendar.DAY_OF_MONTH), paramCalendar.get(Calendar.HOUR_OF_DAY), paramCalendar.get(Calendar.MINUTE), paramCalendar.get(Calendar.SECOND));
    return localSimpleTime;
  }

  private void setDateTime(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // Fields must stay in range (month 0-15, day 0-31) or they spill into the neighbouring bits.
    // For example, month 11, day 31 gives 11<<5 | 31 = 383, which is below 0x1FF.
    this.packedDate = (paramInt1 << 9 | paramInt2 << 5 | paramInt3);
    // For example, 13:30:15 gives 46800000 + 1800000 + 15000 = 48615000.
    this.timeOfDayMillis = (paramInt4 * 3600000 + paramInt5 * 60000 + paramInt6 * 1000);
  }

  public final int getYear()
  {
    return this.packedDate >>> 9;
  }

  public final int compareDateTime(SimpleTime paramSimpleTime)
  {
    int i;
    // The year sits in the high bits, so comparing the packed ints orders by year, month, day, as
    // long as each field is in range.
    if (this.packedDate < paramSimpleTime.packedDate)
      i = -1;
    else if (this.packedDate == paramSimpleTime.packedDate)
      i = 0;
    else
      i = 1;
    if (i != 0)
      return i;
    if (this.timeOfDayMillis < paramSimpleTime.timeOfDayMillis)
      return -1;
    if (this.timeOfDayMillis == paramSimpleTime.timeOfDayMillis)
      return 0;
    return 1;
  }

  public final void setDate(int paramInt1, int paramInt2, int paramInt3)
  {
    this.packedDate = (paramInt1 << 9 | paramInt2 << 5 | paramInt3);
  }

  public final int getMonth()
  {
    // Masking with 0x1FF drops the year before the month is shifted down.
    return (this.packedDate & 0x1FF) >>> 5;
  }

  public final int getDay()
  {
    return 0x1F & this.packedDate;
  }

  public Object clone()
  {
    SimpleTime localSimpleTime = new SimpleTime();
    localSimpleTime.packedDate = this.packedDate;
    localSimpleTime.timeOfDayMillis = this.timeOfDayMillis;
    return localSimpleTime;
  }

  public int compareTo(Object paramObject)
  {
    return compareDateTime((SimpleTime)paramObject);
  }

  public int describeContents()
  {
    return 0;
  }

  public boolean equals(Object paramObject)
  {
    if (this == paramObject)
      return true;
    if ((paramObject instanceof SimpleTime))
    {
      SimpleTime localSimpleTime = (SimpleTime)paramObject;
      if (this.packedDate == localSimpleTime.packedDate)
      {
        int i = this.timeOfDayMillis;
        int j = localSimpleTime.timeOfDayMillis;
        if (i == j)
          return true;
      }
    }
    return false;
  }

  public int hashCode()
  {
    // Uses the same two fields as equals, so equal times hash alike.
    return this.timeOfDayMillis + 37 * this.packedDate;
  }

  public String toString()
  {
    // The month is printed 1-based. Nothing is zero-padded, e.g. "9:5:3".
    return (this.packedDate >>> 9) + "-" + (getMonth() + 1) + "-" + (0x1F & this.packedDate) + " "
        + this.timeOfDayMillis / 3600000 + ":" + this.timeOfDayMillis % 3600000 / 60000 + ":"
        + this.timeOfDayMillis % 60000 / 1000;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // The write order must match the read order in the Parcel constructor.
    paramParcel.writeInt(this.packedDate);
    paramParcel.writeInt(this.timeOfDayMillis);
  }
}
