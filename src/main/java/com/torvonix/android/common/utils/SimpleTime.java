/*
 * Holds a date and a time of day as two ints, with months 0-based as in Calendar. It can be
 * cloned, compared, hashed and sent through a Parcel. Ordering compares the packed date first and
 * the milliseconds since midnight second. setDateTime and setDate pack the fields, and the getters
 * unpack them with shifts and masks.
 */
package com.torvonix.android.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SimpleTime
  implements Parcelable, Cloneable, Comparable
{
  public static final Parcelable.Creator<SimpleTime> CREATOR = new SimpleTimeCreator();
  // year in bits 9 and up, month (0-based) in bits 5-8, day in bits 0-4
  private int packedDate;
  /**
   * milliseconds since midnight; the constructors give whole seconds at most, 23:59:59 being
   * 86,399,000.
   */
  private int timeOfDayMillis;

  /**
   * both fields zero; toString then prints "0-1-0 0:0:0".
   */
  public SimpleTime()
  {
    this.packedDate = 0;
    this.timeOfDayMillis = 0;
  }

  public SimpleTime(int year, int month, int day, int hour, int minute)
  {
    setDateTime(year, month, day, hour, minute, 0);
  }

  private SimpleTime(Parcel in)
  {
    this.packedDate = in.readInt();
    this.timeOfDayMillis = in.readInt();
  }

  /**
   * package-visible entry for parcel reading; the byte is ignored.
   */
  SimpleTime(Parcel in, byte unused)
  {
    this(in);
  }

  public static SimpleTime fromCalendar(Calendar calendar)
  {
    SimpleTime time = new SimpleTime();
    time.setDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    return time;
  }

  private void setDateTime(int year, int month, int day, int hour, int minute, int second)
  {
    // fields are OR-ed unmasked, so month must fit 0 to 15 and day 0 to 31 to read back; year 5,
    // month 2, day 7 packs to 2560 + 64 + 7 = 2631.
    this.packedDate = (year << 9 | month << 5 | day);
    // hour 1, minute 2, second 3 gives 3,600,000 + 120,000 + 3,000 = 3,723,000.
    this.timeOfDayMillis = (hour * 3600000 + minute * 60000 + second * 1000);
  }

  public final int getYear()
  {
    return this.packedDate >>> 9;
  }

  public final int compareDateTime(SimpleTime other)
  {
    int dateOrder;
    // with the year in the highest bits, comparing the packed ints orders by year, month, then day
    // for non-negative fields.
    if (this.packedDate < other.packedDate)
      dateOrder = -1;
    else if (this.packedDate == other.packedDate)
      dateOrder = 0;
    else
      dateOrder = 1;
    if (dateOrder != 0)
      return dateOrder;
    if (this.timeOfDayMillis < other.timeOfDayMillis)
      return -1;
    if (this.timeOfDayMillis == other.timeOfDayMillis)
      return 0;
    return 1;
  }

  public final void setDate(int year, int month, int day)
  {
    this.packedDate = (year << 9 | month << 5 | day);
  }

  public final int getMonth()
  {
    // masking removes the year: 2631 & 0x1FF = 71, and 71 >>> 5 = 2.
    return (this.packedDate & 0x1FF) >>> 5;
  }

  public final int getDay()
  {
    // the low five bits hold the day: 2631 & 0x1F = 7.
    return 0x1F & this.packedDate;
  }

  public Object clone()
  {
    SimpleTime copy = new SimpleTime();
    copy.packedDate = this.packedDate;
    copy.timeOfDayMillis = this.timeOfDayMillis;
    return copy;
  }

  public int compareTo(Object other)
  {
    return compareDateTime((SimpleTime)other);
  }

  public int describeContents()
  {
    return 0;
  }

  public boolean equals(Object object)
  {
    if (this == object)
      return true;
    if ((object instanceof SimpleTime))
    {
      SimpleTime other = (SimpleTime)object;
      if (this.packedDate == other.packedDate)
      {
        if (this.timeOfDayMillis == other.timeOfDayMillis)
          return true;
      }
    }
    return false;
  }

  public int hashCode()
  {
    // uses the same two fields as equals, so equal values hash alike.
    return this.timeOfDayMillis + 37 * this.packedDate;
  }

  public String toString()
  {
    // the month is printed 1-based, with no zero padding.
    return (this.packedDate >>> 9) + "-" + (getMonth() + 1) + "-" + (0x1F & this.packedDate) + " "
        + this.timeOfDayMillis / 3600000 + ":" + this.timeOfDayMillis % 3600000 / 60000 + ":"
        + this.timeOfDayMillis % 60000 / 1000;
  }

  /**
   * the write order must match the read order in the Parcel constructor.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.packedDate);
    dest.writeInt(this.timeOfDayMillis);
  }
}
