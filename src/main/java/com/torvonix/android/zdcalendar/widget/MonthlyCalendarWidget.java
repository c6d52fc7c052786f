package com.torvonix.android.zdcalendar.widget;

/**
 * The monthly calendar widget in its default size; all behaviour is in the base class.
 */
public class MonthlyCalendarWidget extends BaseMonthlyCalendarWidget
{
}
