/*
 * Drives clock actions from an Activity: editing a clock through the event editor, building the
 * early-finish and delete confirmation dialogs, and carrying out deletes and finishes. The static
 * deleteInstance, deleteClock and finishClock take the handler as an argument, and the dialog
 * listeners created here are given this handler. Completed actions report a step number to the
 * optional StepCallback. Successful deletes, and finishes of a one-time clock, send a local
 * broadcast and close the activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.EventEditorActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.dialog.ConfirmDialog;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.schedule.AlarmItem;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.android.zdclock.util.TimeFormatUtils;
import com.torvonix.android.zdclock.util.TimeFormatUtils.TimeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 闹钟事件处理器
 * 该类负责编辑闹钟，创建闹钟提前执行确认框，删除闹钟实例，
 * 以及执行闹钟过程中的一些相关UI处理
 */
public final class ClockEventHandler
{
	Activity activity;
	ClockLogic clockLogic;
	private StepCallback callback;

	public ClockEventHandler(Activity activity, StepCallback callback, ClockLogic clockLogic)
	{
		this.activity = activity;
		this.callback = callback;
		this.clockLogic = clockLogic;
	}

	/**
	 * A null callback is allowed; the steps are then dropped.
	 */
	private void notifyCallback(int step)
	{
		if (callback != null)
		{
			callback.onStep(step);
		}
	}

	/**
	 * Deletes the instance's event through the provider for the event type. It then broadcasts
	 * EVENT_CHANGED with the event's calendar uid and always closes the activity.
	 */
	static void deleteInstance(ClockEventHandler handler, Instance instance)
	{
		Event event = instance.event;
		DataProviders.getProvider(handler.activity, event.type).deleteEvent(event);
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(handler.activity);
		Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		intent.putExtra("CalendarUid", event.calendarUid);
		intent.putExtra("IsCalendarJump", false);
		broadcastManager.sendBroadcast(intent);
		handler.activity.finish();
	}

	/**
	 * A null clock is ignored. Step 0 is reported whether or not the delete succeeded, but the
	 * toast, broadcast and finish happen only on success; an empty or null name becomes an empty
	 * string in the message.
	 */
	static void deleteClock(ClockEventHandler handler, Clock clock)
	{
		if (clock == null)
			return;
		boolean deleted = handler.clockLogic.deleteClockBase(clock);
		handler.notifyCallback(0);
		if (deleted)
		{
			String name = clock.getName();
			String clockName = TextUtils.isEmpty(name) ? "" : name;
			ToastUtils.showToastText(handler.activity, handler.activity.getString(R.string.str_delete_finish, clockName));
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
			intent.putExtra("CalendarHandleAction", 1);
			LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(intent);
			handler.activity.finish();
		}
	}

	/**
	 * Reports step 4 after finishing the clock. A one-time clock also broadcasts and closes the
	 * activity. The toast is shown in both cases, with the loop or once text chosen by isRepeat.
	 */
	static void finishClock(ClockEventHandler handler, Clock clock, boolean isRepeat)
	{
		handler.clockLogic.finishClocks(Collections.singletonList(clock));
		handler.notifyCallback(4);
		if (!isRepeat)
		{
			Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
			intent.putExtra("CalendarHandleAction", 1);
			LocalBroadcastManager.getInstance(handler.activity).sendBroadcast(intent);
			handler.activity.finish();
		}
		String clockName = TextUtils.isEmpty(clock.getName()) ? "" : clock.getName();
		ToastUtils.showToastText(handler.activity, handler.activity.getString(
				isRepeat ? R.string.str_clock_finished_loop : R.string.str_clock_finished_once, clockName));
	}

	/**
	 * The cast requires the clock to be an AlarmItem. delta is negative once the next alarm time
	 * has passed.
	 */
	public final void showPreFinishConfirm(Clock clock)
	{
		boolean isRepeat = clockLogic.isLoopClock((AlarmItem)clock);
		long delta = clock.getNextAlarmTime() - System.currentTimeMillis();
        List<TimeSpan> spans = TimeFormatUtils.splitDuration(delta);
        
        // Only the first two spans are kept. If splitDuration gave (1, day), (3, hour) and (20,
        // minute), the text would be 1 with the day unit followed by 3 with the hour unit.
        List<TimeSpan> activeSpans = new ArrayList<TimeSpan>();
        if(!spans.isEmpty()){
        	int index = 0;
        	for(TimeSpan span : spans){
        		if(index ++ < 2){
        			activeSpans.add(span);
        		}else{
        			break;
        		}
        	}
        }
        
        String clockWillStart = "";
        for(TimeSpan span : activeSpans){
        	// Math.abs drops any sign from a span value; only the unit string from getTextId is
        	// used.
        	clockWillStart += String.valueOf(Math.abs(span.getValue()));
        	int[] item_text = getTextId(span);
        	clockWillStart += activity.getString(item_text[1]);
        }
        
        int resId = 0;
        // A delta of exactly 0 takes the before variants.
        if(delta > 0){//闹钟未启动
        	resId = isRepeat ? R.string.str_pre_finish_confirm_loop : R.string.str_pre_finish_confirm_once;
        }else{
        	resId = isRepeat ? R.string.str_pre_finish_confirm_before_loop : R.string.str_pre_finish_confirm_before_once;
        }
        
        String text = activity.getString(resId, clockWillStart);
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setOnConfirmListener(new ClockDeleteListener(this, confirmDialog, clock, isRepeat));
        confirmDialog.setTitle(clock.getName());
        confirmDialog.showConfirmButton();
        confirmDialog.showCancelButton();
        confirmDialog.setMessage(text);
        confirmDialog.show();
	}
	
	/**
	 * A null clock is ignored. Outside the Chinese locale a clock with a lunar value only gets a
	 * toast. Otherwise RecurrenceManager converts the clock into an Event, which opens in the
	 * editor with the local calendar and the instance attached under request code 8, and step 2 is
	 * reported.
	 */
	public final void editClock(Clock clock, Instance instance)
	{
		if (clock == null)
			return;

		AppPreferences.getInstance(activity);
		if (!AppPreferences.isChineseLocale()
				&& StringUtils.isNotEmpty(clock.getLunar()))
			ToastUtils.showCenteredToast(activity, R.string.str_can_not_edit_lunar_clock);
		else
		{
			Event event = new Event();
			RecurrenceManager rm = RecurrenceManager.getInstance();
			rm.applyTask(clock, event);
			String alarm_calendar_uid = event.calendarUid;
			ZCalendar alarmCalendar = CalendarHelper
					.createLocalCalendar(activity);
			Intent intent = EventEditorActivity.createEditIntent(activity,
					event, alarmCalendar);
			intent.putExtra("instance", instance);
			activity.startActivityForResult(intent, 8);
			notifyCallback(2);
		}
	}
	
	/**
	 * The dialog offers only delete-one and delete-all buttons, with no message or confirm button;
	 * InstanceDeleteListener receives both the instance and the clock.
	 */
	public final void showDeleteConfirm(final Clock clock, final Instance instance)
	{
		if (clock == null)
			return;
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setOnConfirmListener(new InstanceDeleteListener(this, instance, clock, confirmDialog));
		confirmDialog.setTitle(clock.getName());
		confirmDialog.showDeleteOneButton();
		confirmDialog.showDeleteAllButton();
		confirmDialog.hideMessage();
		confirmDialog.hideConfirmButton();
		confirmDialog.show();
	}
	
	/**
	 * Returns a pair of a view id and a unit string id for the span's unit: 0 year, 1 day, 2 hour,
	 * 3 minute, 4 second. Any other unit leaves both entries 0.
	 */
	private int[] getTextId(TimeSpan span){
		int item_value_text = 0;
		int item_text = 0;
		int unit = span.getUnit();
		switch(unit){
		case 1:
			item_value_text = R.id.next_clock_day_text;
			item_text = R.string.common_day2;
			break;
		case 2:
			item_value_text = R.id.next_clock_hour_text;
			item_text = R.string.common_hour2;
			break;
		case 3:
			item_value_text = R.id.next_clock_minute_text;
			item_text = R.string.common_minute2;
			break;
		case 4:
			item_value_text = R.id.next_clock_second_text;
			item_text = R.string.common_second;
			break;
		case 0:
            item_value_text = R.id.next_clock_year_text;
            item_text = R.string.common_year;
			break;
		}
		return new int[]{item_value_text, item_text};
	}
	
	/**
	 * Receives the step numbers 0, 2 and 4 reported by this class.
	 */
	public static interface StepCallback
	{
		public abstract void onStep(int step);
	}
}
