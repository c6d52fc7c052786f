/*
 * Lets the user pick how an event repeats from a list of frequency labels that are filled in from
 * the event's date. RecurrenceSetting.fromEvent turns an event and its rule into a type code that
 * also serves as the label index: 0 for no rule, 1 to 5 for the presets, -1 for a matched rule
 * that fits no preset, and -2 when no handler matches. onCreateView restores the fields from the
 * arguments when needed and builds the labels. When customSetting is unsupported, it also puts
 * that setting's description in an extra first row. getValue returns the chosen setting, or a copy
 * of customSetting when needsRefresh is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.MenstrualPeriodAdapter;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.recurrence.DailyRecurrence;
import com.torvonix.android.zdcalendar.event.recurrence.MonthlyRecurrence;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceHandler;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.event.recurrence.WeeklyRule;
import com.torvonix.android.zdcalendar.event.recurrence.YearlyRule;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class RecurrenceListPanel extends PickerFragment {
	public static final int[] recurrenceRawIds = new int[] {
		R.raw.recurrence_1, R.raw.recurrence_2, R.raw.recurrence_3,
		R.raw.recurrence_4, R.raw.recurrence_5, R.raw.recurrence_6
	};

	/**
	 * Current choice; its type picks the highlighted row, shifted by one when customSetting adds a
	 * row.
	 */
	RecurrenceSetting setting;
	/**
	 * If unsupported, its description is shown as the first row; getValue copies it when
	 * needsRefresh is set.
	 */
	RecurrenceSetting customSetting;
	/**
	 * When true, getValue replaces setting with a copy of customSetting before returning it.
	 */
	boolean needsRefresh;

	/**
	 * Event start time, used with lunar only to fill in the frequency labels.
	 */
	private long eventMillis;
	private boolean lunar;

	/**
	 * Fields are assigned directly and kept in the arguments too, so a recreated panel gets them
	 * back. setting and customSetting must both be non-null, because onCreateView reads both.
	 */
	public static RecurrenceListPanel newInstance(RecurrenceSetting setting,
			RecurrenceSetting customSetting, long eventMillis, boolean lunar) {
		RecurrenceListPanel panel = new RecurrenceListPanel();
		panel.setting = setting;
		panel.customSetting = customSetting;
		panel.eventMillis = eventMillis;
		panel.lunar = lunar;
		Bundle args = new Bundle();
		args.putParcelable("setting", setting);
		args.putParcelable("customSetting", customSetting);
		args.putLong("eventMillis", eventMillis);
		args.putBoolean("lunar", lunar);
		panel.setArguments(args);
		return panel;
	}

	/**
	 * A parcelable recurrence choice. For presets, type indexes the frequency labels; -1 and -2
	 * mark custom cases whose label is the customize string.
	 */
	public static class RecurrenceSetting implements Parcelable {
		public int type;
		public String label;
		public String description;
		public int[] customDays;
		public boolean supported;

		/**
		 * Finds the handlers for the rule's frequency and tests each one against the event.
		 * supported ends true only when there is no rule, or when a matched rule maps to a preset.
		 */
		public static RecurrenceSetting fromEvent(Context context, Event event, RecurrenceRule rule) {
			RecurrenceSetting setting = new RecurrenceSetting();

			// The labels come from the event start, so the preset rows name its weekday and date.
			long eventMillis = event.startDate.getTime();
			boolean lunar = event.lunar;
			RecurrenceHandler handler = null;
			String[] labels = getFrequencyLabels(context, eventMillis, lunar);
			if (rule == null) {
				// With no rule, the fallback handler writes the description and type 0 selects the
				// first label.
				handler = RecurrenceManager.getInstance().getFallback();
				setting.type = 0;
				setting.label = labels[0];
				setting.supported = true;
				setting.description = handler.getDescription(context, event, rule);
			} else {
				String type = rule.frequency;
				// the last matching handler wins
				for (RecurrenceHandler h : RecurrenceManager.getInstance().getHandlers(type)) {
					if (h.matches(event, rule)) {
						handler = h;
						setting.supported = true;
					}
				}

				// No handler matched, so handler is still null and is never asked for a
				// description.
				if (!setting.supported) {
					setting.type = -2;
					setting.label = context.getString(R.string.customize);
					setting.description = context.getString(R.string.recurrence_not_supported);
				} else {
					setting.description = handler.getDescription(context, event, rule);

					// Only interval == 1 maps to a preset. For example, every 2 days falls through to
					// the custom branch.
					if (handler instanceof DailyRecurrence && rule.interval == 1) {
						setting.type = 1;
					} else if (handler instanceof WeeklyRule && rule.interval == 1) {
						int[] days = rule.weekDays;
						// Several weekdays become type 5. The days are cloned so that later
						// changes to rule.weekDays do not alter the setting.
						if (days.length > 1) {
							setting.type = 5;
							setting.customDays = days.clone();
						} else {
							setting.type = 2;
						}
					} else if (handler instanceof MonthlyRecurrence
							&& rule.interval == 1
							&& isSingleDay(rule.monthDays)) {
						setting.type = 3;
					} else if (handler instanceof YearlyRule
							&& rule.interval == 1
							&& isSingleDay(rule.months)) {
						setting.type = 4;
					} else {
						// A matched rule that fits no preset gets the customize prefix and a
						// full-width colon before the handler text. supported is cleared, so the
						// list treats it like any other custom choice.
						setting.type = -1;
						setting.description = String.format("%s：%s",
								context.getString(R.string.customize),
								handler.getDescription(context, event, rule));
						setting.supported = false;
					}

					// Type -2 already has its label; -1 takes the customize string, and types 1 to
					// 5 index the labels.
					if (setting.type == -1) {
						setting.label = context.getString(R.string.customize);
					} else {
						setting.label = labels[setting.type];
					}
				}
			}

			return setting;
		}

		/**
		 * Null, or at most one entry, counts as single: {15} passes and {1, 15} does not.
		 */
		private static boolean isSingleDay(int[] days) {
			return days == null || days.length <= 1;
		}

		/**
		 * customDays is cloned, so editing one setting's days never reaches the other.
		 */
		public final RecurrenceSetting copy() {
			RecurrenceSetting other = new RecurrenceSetting();
			other.type = type;
			other.label = label;
			other.description = description;
			other.customDays = customDays == null ? null : (int[]) customDays.clone();
			other.supported = supported;
			return other;
		}

		@Override
		public Object clone() {
			// Returns copy() rather than going through Object.clone.
			return copy();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Fields go out in a fixed order that CREATOR must read back in the same order;
			// supported is written as 1 or 0.
			dest.writeInt(type);
			dest.writeString(label);
			dest.writeString(description);
			dest.writeIntArray(customDays);
			dest.writeInt(supported ? 1 : 0);
		}

		public static final Creator<RecurrenceSetting> CREATOR = new RecurrenceSettingCreator();
	}

	/**
	 * Loads the frequency labels and fills the format placeholders at indices 2, 3 and 4. These
	 * get the event's weekday name, its day and its month-day text, each in lunar form when lunar
	 * is set.
	 */
	public static String[] getFrequencyLabels(Context context, long eventMillis, boolean lunar) {
		LunarCalendar lunarCalendar = new LunarCalendar();
		String[] frequency_list = context.getResources().getStringArray(R.array.frequency_list);
		lunarCalendar.setTimeInMillis(eventMillis);
		frequency_list[2] = String.format(frequency_list[2],
				CalendarUtils.getWeekNameFromCalendar(context, lunarCalendar));
		String day;
		if (lunar) {
			day = context.getString(R.string.lunar) + lunarCalendar.formatLunar(803);
		} else {
			// The non-lunar case uses the day-of-month field, so an event on the 15th gives 15
			// followed by the day string.
			day = lunarCalendar.get(Calendar.DATE) + context.getString(R.string.day);
		}
		frequency_list[3] = String.format(frequency_list[3], day);
		String time;
		if (lunar) {
			time = context.getString(R.string.lunar) + CalendarUtils.getLunarMonthDayWithRun(context, lunarCalendar);
		} else {
			time = TimeUtils.formatTime(eventMillis, context.getString(R.string.time_format_mm_dd));
		}
		frequency_list[4] = String.format(frequency_list[4], time);
		return frequency_list;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setting is null when the panel was recreated without newInstance, so its fields come
		// back from the arguments.
		if (setting == null && getArguments() != null) {
			Bundle args = getArguments();
			setting = args.getParcelable("setting");
			customSetting = args.getParcelable("customSetting");
			eventMillis = args.getLong("eventMillis");
			lunar = args.getBoolean("lunar");
		}
		View v = inflater.inflate(R.layout.event_setting_layout, container, false);
		TextView title = (TextView)v.findViewById(R.id.list_title);
		title.setText(R.string.period);

		List<String> frequencyList = Arrays.asList(getFrequencyLabels(getActivity(), eventMillis, lunar));
		int selection = setting.type;
		List<String> frequency = frequencyList;

		if (!customSetting.supported) {
			List<String> items = new ArrayList<String>();
			items.add(customSetting.description);
			items.addAll(frequency);

			frequency = items;

			// The extra first row shifts preset rows down by one, so type 3 becomes row 4. All
			// negative types select row 0.
			selection = setting.type >= 0 ? selection + 1 : 0;
		}

		ListView listView = (ListView) v.findViewById(R.id.listview);

		// The adapter marks the selected row and setSelection scrolls to it; the click listener
		// receives both this panel and the adapter.
		MenstrualPeriodAdapter adapter = new MenstrualPeriodAdapter(getActivity(), frequency, selection);
		listView.setAdapter(adapter);
		listView.setSelection(selection);
		listView.setOnItemClickListener(new RecurrenceItemClickListener(this, adapter));
		return v;
	}

	@Override
	public final Object getValue() {
		if (needsRefresh) {
			setting = customSetting.copy();
		}
		return setting;
	}
}
