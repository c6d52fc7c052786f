/*
 * Stores a calendar date as one int with the year, zero-based month and day in separate bit
 * fields, so dates compare, hash and sort by that int and pass through a Parcel as a single value.
 * Factory methods and setters convert from Date, Calendar, Time and milliseconds. addDays,
 * daysBetween and weekIndex work through a day count that dayNumber builds and setDayNumber
 * inverts. Instances are mutable, and copy returns an independent value.
 */
package com.torvonix.android.calendartable.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 
 * 为YMD格式的结构，打包在一个32位的整形中
 *
 */
public class SimpleDate implements Parcelable, Cloneable, Comparable
{
	/* Packed representation:  bits 0-4 are day, bits 5-8 are month, and bits 9-31 are year. */
	private int packedDate;
	private static int[] dayOffsets = { 0, 3, 2, 5, 0, 3, 5, 1, 4, 6, 2, 4 };

	public static SimpleDate fromDate(Date d)
	{
		// Date's year is offset from 1900 and its month is zero-based, the same month convention
		// this class uses.
		return new SimpleDate(d.getYear() + 1900, d.getMonth(), d.getDate());
	}

	public static SimpleDate fromMillis(long millis)
	{
		Time t = new Time();

		t.set(millis);
		return new SimpleDate(t.year, t.month, t.monthDay);
	}

	public static SimpleDate fromCalendar(Calendar calendar)
	{
		return new SimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DATE));
	}

	
	
	/**
	 * Positive when b is later: from 2024-01-30 to 2024-02-02 gives 3.
	 */
	public static int daysBetween(SimpleDate a, SimpleDate b)
	{
		int aa = a.toDayNumber();
		int bb = b.toDayNumber();

		return bb - aa;
	}

	// Day count with years starting in March, so that the leap day ends the year
	private static int dayNumber(int year, int month, int day)
	{
		// Shifts March to 0 and January/February to 10/11, so the year drops by one for those two
		// months; January 2024 counts in 2023.
		int m = (month + 1 + 9) % 12;
		int y = year - m / 10;

		return (m * 306 + 5) / 10 + (365 * y + y / 4 - y / 100 + y / 400) + (day - 1);
	}

	public static SimpleDate today()
	{
		return fromMillis(System.currentTimeMillis());
	}

	public static SimpleDate tomorrow()
	{
		SimpleDate d = today();
		d.addDays(1);
		return d;
	}

	public SimpleDate()
	{
		packedDate = 0;
	}

	public SimpleDate(int pd)
	{
		packedDate = pd;
	}

	public SimpleDate(int year, int month, int day)
	{
		set(year, month, day);
	}

	public final Date toDate()
	{
		return new Date((packedDate >>> 9) - 1900, getMonth(), packedDate & 31);
	}

	public final long toMillis()
	{
		Time t = new Time();

		t.set(0, 0, 0, packedDate & 31, getMonth(), packedDate >>> 9);
		t.normalize(true);
		return t.toMillis(true);
	}

	public final int getDay()
	{
		return packedDate & 31; 
	}

	public final int getMonth()
	{
		return (packedDate & 0x1ff) >>> 5;
	}

	public final int getYear()
	{
		return packedDate >>> 9; 
	}

	public final void set(int year, int month, int day)
	{
		// No range checks: fields are OR-ed, so a day above 31 or a month above 15 spills into the
		// next field. For example, 2024-03-15 (month 2) packs to 2024*512 + 2*32 + 15 = 1036367.
		packedDate = month << 5 | year << 9 | day;
	}

	public final int getPackedValue()
	{
		return packedDate;
	}

	public final void copyFrom(SimpleDate d)
	{
		packedDate = d.packedDate;
	}

	public final void setMillis(long millis)
	{
		Time t = new Time();

		t.set(millis);
		setFromTime(t);
	}

	public final void setFromTime(Time time)
	{
		set(time.year, time.month, time.monthDay);
	}

	public final void copyToCalendar(Calendar calendar)
	{
		calendar.set(Calendar.YEAR, packedDate >>> 9);
		calendar.set(Calendar.MONTH, getMonth());
		calendar.set(Calendar.DATE, packedDate & 31);
	}

	public final void setFromCalendar(Calendar calendar)
	{
		set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
				.get(Calendar.DATE));
	}

	// Returns 1 = Sunday, 2 - Monday.........7 - Saturday
	public final int getWeekday()
	{
		int year = packedDate >>> 9;
		int month = getMonth();
		int day = packedDate & 31;

		// January and February count as part of the previous year for the offset table.
		if (month < 2)
		{
			year--;
		}
		return (year + (year / 4) - (year / 100) + (year / 400) + dayOffsets[month] + day) % 7 + 1;
	}

	public final int toDayNumber()
	{
		return dayNumber(packedDate >>> 9, getMonth(), packedDate & 31);
	}

	/**
	 * Packed order is chronological while fields stay in range, so a plain int comparison
	 * suffices.
	 */
	public final boolean isBefore(SimpleDate other)
	{
		return packedDate < other.packedDate;
	}

	public final boolean isAfter(SimpleDate other)
	{
		return packedDate > other.packedDate;
	}

	public final boolean isSameOrAfter(SimpleDate other)
	{
		return packedDate >= other.packedDate;
	}

	public final boolean isBetween(SimpleDate first, SimpleDate second)
	{
		return (packedDate >= first.packedDate) && (packedDate <= second.packedDate);
	}

	public final boolean isInHalfOpenRange(SimpleDate first, SimpleDate second)
	{
		return (packedDate >= first.packedDate) && (packedDate < second.packedDate);
	}

	/**
	 * Goes through the day count so that month and year boundaries roll over: 2024-02-28 plus 2 is
	 * 2024-03-01.
	 */
	public final void addDays(int days)
	{
		int a = toDayNumber();

		setDayNumber(a + days);
	}

	// Inverse of dayNumber
	public final void setDayNumber(int n)
	{
		long A, B, C;

		A = (10000L * n + 14780L) / 3652425L;
		B = n - (365 * A + A / 4 - A / 100 + A / 400);
		if (B < 0)
		{
			A--;
			B = n - (365 * A + A / 4 - A / 100 + A / 400);
		}
		C = (100 * B + 52) / 3060;

		// The month is computed one-based here, hence month - 1 in the call to set.
		int month = (int) ((C + 2) % 12) + 1;
		int year = (int) ((A + (C + 2) / 12));
		int day = (int) (B - (C * 306 + 5) / 10 + 1);

		set(year, month - 1, day);
	}

	public final int weekIndex(int firstDayOfWeek)
	{
		int daySinceMonday = (toDayNumber() - (firstDayOfWeek - 4));

		return daySinceMonday / 7;
	}

	public final GregorianCalendar toCalendar()
	{
		return new GregorianCalendar(packedDate >>> 9, getMonth(), packedDate & 31);
	}

	public final GregorianCalendar toChinaCalendar()
	{
		GregorianCalendar g = new GregorianCalendar(CalendarUtil.CHINA_TIME_ZONE);

		g.set(packedDate >>> 9, getMonth(), packedDate & 31);
		CalendarUtil.normalize(g);
		return g;
	}

	/* Pads a non-negative number to at least two digits.
	*/
	private static String twoDigits(int n)
	{
		// Negative values throw. toString uses this to give output such as 2024-03-05 for month 2,
		// day 5.
		if (n < 0)
		{
			throw new IllegalArgumentException();
		}
		return (n < 10) ? "0" + n : String.valueOf(n);
	}

	@Override
	public String toString()
	{
		return (packedDate >>> 9) + "-" + twoDigits(getMonth() + 1) + "-"
				+ twoDigits(packedDate & 31);
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality and hashCode use the packed int alone, which FestivalUtil relies on for its
		// HashMap keys.
		return (o instanceof SimpleDate) && (((SimpleDate) o).packedDate == packedDate);
	}
	@Override
	public int hashCode()
	{
		return packedDate;
	}

	// The Parcelable interface
	@Override
	public int describeContents()
	{
		return 0;
	}

	private SimpleDate(Parcel in)
	{
		// Reads the single int that writeToParcel wrote.
		packedDate = in.readInt();
	}

	public static final Parcelable.Creator<SimpleDate> CREATOR = new Parcelable.Creator<SimpleDate>()
	{
		@Override
		public SimpleDate createFromParcel(Parcel in)
		{
			return new SimpleDate(in);
		}

		@Override
		public SimpleDate[] newArray(int size)
		{
			return new SimpleDate[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeInt(packedDate);
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	public final SimpleDate copy()
	{
		SimpleDate res = new SimpleDate();

		res.packedDate = packedDate;
		return res;
	}

	@Override
	public int compareTo(Object o)
	{
		// A non-SimpleDate argument throws ClassCastException.
		return compareValue((SimpleDate) o);
	}

	public final int compareValue(SimpleDate other)
	{
		return (packedDate < other.packedDate) ? -1 : ((packedDate == other.packedDate) ? 0 : 1);
	}
}
