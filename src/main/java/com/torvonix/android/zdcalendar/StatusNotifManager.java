/*
 * Builds and posts two kinds of status-bar notifications: an ongoing week strip, and a one-off
 * reminder about tomorrow being a holiday or working day. refreshNotification checks a preference
 * and calls showWeekNotification. That method reads the platform's status-bar title color, stores
 * the result in the singleton's lightTheme field, then has fillWeekView fill a RemoteViews layout
 * with seven columns of weekday names, day numbers, lunar or festival labels and today/event
 * markers. The week strip is posted and cancelled under one id, the notify_week_view layout
 * resource. showHolidayNotification is static and uses none of that state.
 */
package com.torvonix.android.zdcalendar;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

import com.torvonix.android.calendartable.exception.CalendarException;
import com.torvonix.android.calendartable.model.DateCell;
import com.torvonix.android.calendartable.model.WeekTable;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StatusNotifManager {

	/**
	 * One view id per column. fillWeekView indexes these arrays and the week's date cells with the
	 * same index, so the arrays must stay in column order and hold at least as many entries as the
	 * week has cells.
	 */
	private static int[] weekdayViewIds = {R.id.first_weekday,R.id.second_weekday, R.id.third_weekday, 
		R.id.fourth_weekday, R.id.fifth_weekday, R.id.sixth_weekday, R.id.seventh_weekday};
	private static int[] dateViewIds = {R.id.first_date, R.id.second_date, R.id.third_date, R.id.fourth_date, 
		R.id.fifth_date, R.id.sixth_date, R.id.seventh_date};
	private static int[] lunarViewIds = {R.id.first_lunar_date, R.id.second_lunar_date, R.id.third_lunar_date,
		R.id.fourth_lunar_date, R.id.fifth_lunar_date, R.id.sixth_lunar_date, R.id.seventh_lunar_date};
	private static int[] eventTagViewIds = {R.id.first_event_tag, R.id.second_event_tag, R.id.third_event_tag,
		R.id.fourth_event_tag, R.id.fifth_event_tag, R.id.sixth_event_tag, R.id.seventh_event_tag};
	private static int[] todayTagViewIds = {R.id.first_today_tag, R.id.second_today_tag, R.id.third_today_tag,
		R.id.fourth_today_tag, R.id.fifth_today_tag, R.id.sixth_today_tag, R.id.seventh_today_tag};
	/**
	 * Header names in column order for a Sunday-first week; the Monday-first array below is the
	 * same list rotated by one.
	 */
	private static int[] weekdayNamesSunFirst = {R.string.sun2, R.string.mon2, R.string.tue2, R.string.wed2, 
		R.string.thu2, R.string.fri2, R.string.sar2};
	private static int[] weekdayNamesMonFirst = {R.string.mon2, R.string.tue2, R.string.wed2, R.string.thu2, 
		R.string.fri2, R.string.sar2, R.string.sun2};

	/**
	 * Eagerly created singleton. Its lightTheme field is written by showWeekNotification and read
	 * by fillWeekView, so the write must happen before the fill.
	 */
	private static StatusNotifManager instance = new StatusNotifManager();
	/**
	 * True selects the *_light color resources, false the *_gray ones; reassigned on every
	 * showWeekNotification call.
	 */
	private boolean lightTheme = true;

	public static StatusNotifManager getInstance() {
		return instance;
	}

	private StatusNotifManager() {}
	
	/**
	 * Writes the header names, loads the current week, then sets each column's day number, lunar
	 * or festival text, colors and two markers. Events for the whole week come from a single query
	 * rather than one per day.
	 */
	private void fillWeekView(Context context, RemoteViews views){
		int[] weekdayNames;
		int firstDayOfWeek = GlobalPrefs.getFirstDayOfWeek(context);
		// Any first-day value other than Calendar.SUNDAY selects the Monday-first header names.
		if (firstDayOfWeek == java.util.Calendar.SUNDAY) {
			weekdayNames = weekdayNamesSunFirst;
		} else {
			weekdayNames = weekdayNamesMonFirst;
		}
		
		int count = weekdayViewIds.length;
		Resources resources = context.getResources();
		int mWeekColor = resources.getColor(lightTheme ? R.color.notify_week_color_light : R.color.notify_week_color_gray);
		for(int i = 0; i < count; i++){
			views.setTextViewText(weekdayViewIds[i], resources.getString(weekdayNames[i]));
			views.setTextColor(weekdayViewIds[i], mWeekColor);
		}
		
		WeekTable weekObj = new WeekTable();
		weekObj.setFirstDayOfWeek(GlobalPrefs.getFirstDayOfWeek(context));// 设置第一天
		// A load failure is only printed; the method then carries on with whatever cells the table
		// holds.
		try {
			weekObj.load(context, Calendar.getInstance());
		} catch (CalendarException e) {
			e.printStackTrace();
		}
		
		List<DateCell> weekDates = weekObj.getDateCells();
		int size = weekDates.size();
		//结束日期加一天，使最后一天的事件也包含在查询范围内
		SimpleDate firstDate = SimpleDate.fromCalendar(weekObj.getCalendar(0));
		Calendar c = weekObj.getCalendar(size - 1);
		c.setTimeInMillis(c.getTimeInMillis() + 1000 * 60 * 60 * 24);
		SimpleDate lastDate = SimpleDate.fromCalendar(c);
		// Lookups below use SimpleDate keys built from each cell's calendar; a day with no entry
		// yields null.
		Map dayEventMap =  DataProviders.getInstances(context).queryInstances(firstDate, lastDate);
		for(int i = 0; i < size; i++){
			DateCell dateObj = weekDates.get(i);
			dateObj.calendar = weekObj.getCalendar(i);
			List alarmDays = (List) dayEventMap.get(SimpleDate.fromCalendar(dateObj.calendar));
			
			// INVISIBLE rather than GONE keeps the marker's space, so all seven columns stay
			// aligned; the event marker below does the same.
			if(dateObj.hasFlag(2)){
				views.setViewVisibility(todayTagViewIds[i], View.VISIBLE);
			}else{
				views.setViewVisibility(todayTagViewIds[i], View.INVISIBLE);
			}
			
			Calendar date = dateObj.calendar;
			int dateText = date.get(Calendar.DAY_OF_MONTH);
			String lunarText = dateObj.getFestivalName();
			
			int iColor,bColor ;
			int weekday = date.get(Calendar.DAY_OF_WEEK);
			Resources r = context.getResources();
			// A festival name takes precedence and paints both texts in the festival color.
			// Otherwise the lunar day text is shown, with Saturday and Sunday both in the weekend
			// color. Example: a plain Wednesday on the light palette gets
			// notify_weekday_color_light for the number and notify_lunar_color_light for the lunar
			// text.
			if(TextUtils.isEmpty(lunarText)){
				lunarText = dateObj.lunarDate.getDayText(context);
				if(weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY){
					iColor = bColor = r.getColor(R.color.notify_weekend_color);
				}else{
					iColor = r.getColor(lightTheme ? R.color.notify_weekday_color_light : R.color.notify_weekday_color_gray);
					bColor = r.getColor(lightTheme ? R.color.notify_lunar_color_light : R.color.notify_lunar_color_gray);
				}
			}else{
				iColor = bColor = r.getColor(R.color.darktransparent_festival_text);
			}
			views.setTextColor(dateViewIds[i], iColor);
			views.setTextColor(lunarViewIds[i], bColor);
			views.setTextViewText(dateViewIds[i], String.valueOf(dateText));
			views.setTextViewText(lunarViewIds[i], lunarText);
			// The event marker shows only when the map holds a non-empty list for that date.
			if (alarmDays == null || alarmDays.isEmpty()) {
				views.setViewVisibility(eventTagViewIds[i], View.INVISIBLE);
			}else{
				views.setViewVisibility(eventTagViewIds[i], View.VISIBLE);
			}
		}
	}

	/**
	 * 显示节假日通知
	 *
	 * @param context
	 * @param alarmDay
	 */
	public static void showHolidayNotification(Context context, FestivalUtil.AlarmDay alarmDay) {
		// Returns before building anything when holiday reminders are turned off in preferences.
		if (!GlobalPrefs.isHolidayRemindEnabled(context)) {
			return;
		}

		// The detail activity receives the current time, the reminder type, the label, and a
		// RemindEvent value of 1.
		SimpleDate time = new SimpleDate();
		time.setMillis(System.currentTimeMillis());

		Intent notificationIntent = new Intent(context, HolidayRemindDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("holidayRemindDate", time);
		bundle.putInt("holidayRemindType", alarmDay.type);
		bundle.putInt("RemindEvent", 1);
		bundle.putString("holidayRemindName", alarmDay.getLabel(context));
		notificationIntent.putExtras(bundle);

		// The request code is the small icon's drawable id. FLAG_CANCEL_CURRENT discards any
		// earlier pending intent with that code, so a tap always delivers the newest extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,
				R.drawable.notif_small_icon,
				notificationIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		String holidayLabel = alarmDay.getLabel(context);

		// The weekday shown is tomorrow's. Adding one to DATE rolls over when read back, so the
		// 31st of a 31-day month becomes the 1st of the next. weeDayStr stays 0, and tomorrow
		// stays null, only if no case matches.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
		int weeDay = calendar.get(Calendar.DAY_OF_WEEK);
		int weeDayStr = 0;
		switch (weeDay) {
		case Calendar.SUNDAY:
			weeDayStr = R.string.week_sun;
			break;
		case Calendar.MONDAY:
			weeDayStr = R.string.week_mon;
			break;
		case Calendar.TUESDAY:
			weeDayStr = R.string.week_tus;
			break;
		case Calendar.WEDNESDAY:
			weeDayStr = R.string.week_wed;
			break;
		case Calendar.THURSDAY:
			weeDayStr = R.string.week_thu;
			break;
		case Calendar.FRIDAY:
			weeDayStr = R.string.week_fri;
			break;
		case Calendar.SATURDAY:
			weeDayStr = R.string.week_sat;
			break;
		}

		String tomorrow = null;
		if (weeDayStr > 0) {
			tomorrow = context.getString(weeDayStr);
		}

		String title = null;
		String content = null;
		// Types 0, 1 and 2 pick the transfer-on, transfer-off and work strings; any other type
		// leaves title and content null.
		switch (alarmDay.type) {
		case 0:
			title = context.getString(R.string.transfer_on_notification_title, holidayLabel);
			content = context.getString(R.string.transfer_on_notification_content, tomorrow);
			break;
		case 1:
			title = context.getString(R.string.transfer_off_notification_title, holidayLabel);
			content = context.getString(R.string.transfer_off_notification_content, tomorrow);
			break;
		case 2:
			title = context.getString(R.string.work_notification_title, holidayLabel);
			content = context.getString(R.string.work_notification_content, tomorrow);
			break;
		}

        Notification n = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.notif_small_icon)
                .setContentText(content)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id 1, so a new holiday reminder replaces one still showing.
		notificationManager.notify(1, n);

		EventLogger.logKeyValueHigh("通知数量", "行为", "补班放假");
	}

	/**
	 * 取消窗口通知
	 *
	 * @param context
	 */
	public static void cancelWeekNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Same id that showWeekNotification posts under, so this removes the ongoing strip.
		notificationManager.cancel(R.layout.notify_week_view);
	}

	/**
	 * Opens the editor for a new event at the current time in the main calendar.
	 * FLAG_ACTIVITY_NEW_TASK lets it start from a receiver's context, which is not an activity.
	 */
	private static void startAddEventActivity(Context context) {
		Intent addEvent = EventEditorActivity.createNewEventIntent(context, new Date(),
				CalendarHelper.loadMainCalendar(context));
		addEvent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

		context.startActivity(addEvent);
	}

	/**
	 * Reads the text color of the platform's status-bar event title style and reports whether that
	 * color is light. A missing attribute counts as white. Below Gingerbread the result is always
	 * false.
	 */
	private static boolean isDarkNotificationText(Context context) {
		boolean result;
		if (CalendarConstants.sdkVersion < Build.VERSION_CODES.GINGERBREAD) {
			result = false;
		} else {
			TypedArray a = null;
			try {
				a = context.obtainStyledAttributes(android.R.style.TextAppearance_StatusBar_EventContent_Title, new int[]{android.R.attr.textColor});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			int textColor = a.getColor(0, 0xffffffff);
			if (a != null){
				a.recycle();
			}
			result = CalendarUtils.isLightColor(textColor);
		}
		return result;
	}

	public final void refreshNotification(Context context) {
		// When the preference is off this returns without cancelling a strip that is already
		// showing.
		if (!GlobalPrefs.isEventStatusNotifEnabled(context)) {
			return;
		}

		showWeekNotification(context);
	}

	/**
	 * 显示窗口通知
	 *
	 * @param context
	 */
	@SuppressLint("NewApi")
	public final void showWeekNotification(Context context) {
		// Built by hand as ongoing and not clearable. Its level-list icon takes today's day of
		// month as its level, e.g. 17 on the 17th.
		Notification n = new Notification();
		n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
		n.icon = R.drawable.notif_small_icon_level;
		Time today = new Time();
		today.setToNow();
		n.iconLevel = today.monthDay;

		// Priority exists only from Jelly Bean on, hence the version check and the NewApi
		// suppression.
		if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			n.priority = Notification.PRIORITY_HIGH;
		}
		// Must run before fillWeekView, which picks its colors from lightTheme.
		lightTheme = isDarkNotificationText(context);
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notify_week_view);
		fillWeekView(context, contentView);
		n.contentView = contentView;

		Intent intent = CalendarUtils.createMainActivityIntent(context);
		intent.putExtra("jumpFrom", getClass().getName());
		// The request code equals the notification id. FLAG_UPDATE_CURRENT keeps a single pending
		// intent and refreshes its jumpFrom extra on every post.
		n.contentIntent = PendingIntent.getActivity(context, R.layout.notify_week_view, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same id replaces the existing strip in place, so a refresh does
		// not stack notifications.
		nm.notify(R.layout.notify_week_view, n);
	}

	/**
	 * Handles only the add-event action: it collapses the status bar, then opens the new-event
	 * editor. Any other action is ignored.
	 */
	public static class AddEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.torvonix.android.zdcalendar.ACTION_ADD_EVENT")) {
				CalendarUtils.collapseStatusBar(context);
				StatusNotifManager.getInstance();
				startAddEventActivity(context);
			}
		}
	}
}
