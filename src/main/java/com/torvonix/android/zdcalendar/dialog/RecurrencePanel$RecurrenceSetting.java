/*
 * Holds the state of the recurrence and reminder panel as a Parcelable value, and builds that
 * state from an event and its recurrence rule. fromEvent maps the rule to a preset index into the
 * frequency_list array, or to a negative code with explanatory text, and maps the reminder offset
 * to an entry of pretime_list. copy and clone give an independent duplicate. writeToParcel
 * flattens the value so it can travel in the fragment arguments bundle that
 * RecurrencePanel.newInstance builds.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.rule.DailyHandler;
import com.torvonix.android.zdcalendar.event.rule.MonthlyHandler;
import com.torvonix.android.zdcalendar.event.rule.RecurrenceHandler;
import com.torvonix.android.zdcalendar.event.rule.RecurrenceHandlers;
import com.torvonix.android.zdcalendar.event.rule.WeeklyHandler;
import com.torvonix.android.zdcalendar.event.rule.YearlyHandler;
import com.torvonix.android.zdclock.util.TimeFormatter;

import java.util.List;

public class RecurrencePanel$RecurrenceSetting
		implements Parcelable {
	public static final Parcelable.Creator CREATOR = new RecurrenceSettingCreator();

	/**
	 * Index into frequency_list: 0 means no rule, 1 daily, 2 weekly on one day, 3 monthly, 4
	 * yearly and 5 weekly on several days. -1 is a custom rule described in recurrenceText, and -2
	 * is a rule that no handler accepts.
	 */
	public int frequencyIndex;
	public String frequencyName;
	public String recurrenceText;
	/**
	 * Calendar-style weekday values, set by fromEvent only for index 5.
	 */
	public int[] weekdays;
	public long advanceMillis;
	public String pretimeName;
	public String pretimeText;
	public SwitchState frequencyState;
	public SwitchState pretimeState;

	/**
	 * A null or one-element list counts as a single day, so a monthly rule on days {1, 15} falls
	 * through to the custom case.
	 */
	private static boolean isSingleDay(int[] days) {
		return days == null || days.length <= 1;
	}

	public static RecurrencePanel$RecurrenceSetting fromEvent(Context context, Event evt, RecurrenceRule rrule) {
		int isSupport = 0;
		String[] frequencies = context.getResources().getStringArray(R.array.frequency_list);
		String[] pretimes = context.getResources().getStringArray(R.array.pretime_list);
		RecurrencePanel$RecurrenceSetting setting = new RecurrencePanel$RecurrenceSetting();

		setting.advanceMillis = evt.reminderMillis;
		// pretimeText is always filled with the customize label plus the formatted duration, even
		// when a preset matches. The panel shows it only when no preset matches.
		setting.pretimeText = context.getString(R.string.customize) + "："
				+ TimeFormatter.formatDuration(context, setting.advanceMillis);

		// Offsets are compared in whole minutes. For example, 1 800 000 ms gives 30, which is
		// index 2, so pretimes[2] is used. An offset of 45 minutes gives -1 and the customize
		// label.
		final int iidx = RecurrencePanel.findIntervalIndex((int)(setting.advanceMillis / 60000L));
		setting.pretimeName = iidx >= 0 ? pretimes[iidx] : context.getString(R.string.customize);

		if (rrule == null) {
			setting.frequencyIndex = 0;
			setting.frequencyName = frequencies[0];
		} else {
			String rruleName = rrule.frequency;
			List<RecurrenceHandler> works = RecurrenceHandlers.getInstance().getHandlers(rruleName);

			RecurrenceHandler worker = null;
			// The loop does not stop at the first match, so when several handlers accept the rule,
			// the last one wins.
			for (RecurrenceHandler w : works) {
				if (w.matches(evt, rrule)) {
					worker = w;
					isSupport = 1;
				}
			}

			if (isSupport == 0) {
				setting.frequencyIndex = -2;
				setting.frequencyName = context.getString(R.string.customize);
				setting.recurrenceText = context.getString(R.string.recurrence_not_supported);
			} else {
				// Only interval 1 maps to a preset. A daily rule with interval 2 drops to the
				// custom branch and is described by its handler.
				if ((worker instanceof DailyHandler) && rrule.interval == 1) {
					setting.frequencyIndex = 1;
				} else if ((worker instanceof WeeklyHandler) && rrule.interval == 1) {
					// Several weekdays select index 5 and keep a copy of the days, so later edits
					// to the setting do not touch the rule's array.
					if (rrule.weekDays.length > 1) {
						setting.frequencyIndex = 5;
						setting.weekdays = (int[])rrule.weekDays.clone();
					} else {
						setting.frequencyIndex = 2;
					}
				} else if ((worker instanceof MonthlyHandler) && rrule.interval == 1
						&& isSingleDay(rrule.monthDays)) {
					setting.frequencyIndex = 3;
				} else if ((worker instanceof YearlyHandler) && rrule.interval == 1
						&& isSingleDay(rrule.months)) {
					setting.frequencyIndex = 4;
				} else {
					setting.frequencyIndex = -1;
					setting.recurrenceText = context.getString(R.string.customize) + "："
							+ worker.describe(context, rrule);
				}

				// Index -1 has no frequency_list entry, so it gets the customize label instead.
				if (setting.frequencyIndex == -1) {
					setting.frequencyName = context.getString(R.string.customize);
				} else {
					setting.frequencyName = frequencies[setting.frequencyIndex];
				}
			}
		}
		return setting;
	}

	public final RecurrencePanel$RecurrenceSetting copy() {
		RecurrencePanel$RecurrenceSetting setting = new RecurrencePanel$RecurrenceSetting();
		setting.frequencyIndex = this.frequencyIndex;
		setting.frequencyName = this.frequencyName;
		setting.recurrenceText = this.recurrenceText;
		setting.weekdays = (this.weekdays == null ? null
				: (int[])this.weekdays.clone());
		setting.advanceMillis = this.advanceMillis;
		setting.pretimeName = this.pretimeName;
		setting.pretimeText = this.pretimeText;
		// Switch states are duplicated through their own copy method, so the two settings share no
		// mutable objects.
		setting.frequencyState = (this.frequencyState == null ? null : this.frequencyState.copy());
		setting.pretimeState = (this.pretimeState == null ? null : this.pretimeState.copy());
		return setting;
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here is the read order that the CREATOR must follow.
		out.writeInt(this.frequencyIndex);
		out.writeString(this.frequencyName);
		out.writeString(this.recurrenceText);
		out.writeIntArray(this.weekdays);
		out.writeLong(this.advanceMillis);
		out.writeString(this.pretimeName);
		out.writeString(this.pretimeText);
	}
}
