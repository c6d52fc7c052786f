package com.torvonix.android.zdcalendar.widget;

/**
 * The monthly calendar widget in the 4x4 size; all behaviour is in the base class.
 */
public class MonthlyCalendarWidget4x4 extends BaseMonthlyCalendarWidget
{
}
