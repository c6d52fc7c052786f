/*
 * Provides the shared activity behind the template event editors: it loads one event from the
 * launching intent, shows it in a form, and writes it back when the user saves. onCreate fills in
 * defaults for a new event, copies the event into originalEvent and records the starting
 * recurrence, reminder and calendar, which hasUnsavedChanges later compares against. Taps on the
 * form open picker fragments through showPanel or showPanelWithAnimation, and each result comes
 * back through PanelResultListener, which updates editingEvent and the matching label before the
 * subclass's onPanelResult runs. saveEvent turns the chosen settings into a recurrence rule
 * string, adjusts the dates, persists the event, broadcasts the change and closes the screen
 * through exitToLauncher. Subclasses must implement canSave and onPanelResult, and may override
 * the empty hooks that saveEvent calls.
 */
package com.torvonix.android.zdcalendar.template;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.DatePickerFragment;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.IconPickerFragment;
import com.torvonix.android.zdcalendar.dialog.PickerFragment;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel.PreTimeSetting;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel;
import com.torvonix.android.zdcalendar.dialog.RecurrenceListPanel.RecurrenceSetting;
import com.torvonix.android.zdcalendar.dialog.TimePanel;
import com.torvonix.android.zdcalendar.event.caldav.CaldavCalendar;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.caldav.CaldavTag;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CalendarShareUtils;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.SoundPlayer;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.ButtonGroup;
import com.torvonix.android.zdcalendar.view.CoverLayout;
import com.torvonix.android.zdcalendar.view.EventEditorLayout;
import com.torvonix.android.zdcalendar.view.FloatLayer;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.common.screen.DateUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses decide when saving is allowed and react to panel results; everything else, including
 * the week-day mapping that depends on weekShifted, is shared here.
 */
public abstract class BaseTemplateEditorActivity extends FragmentActivity
		implements View.OnClickListener {

	/**
	 * Panel type ids; createPanel switches on these and each one is also used as the fragment tag,
	 * so showPanelWithAnimation can tell which panel is already shown.
	 */
	protected static final int PANEL_RECURRENCE_SELECTOR = 1;
	protected static final int PANEL_PRETIME_SELECTOR = 2;
	protected static final int PANEL_DATE_PICKER = 3;
	protected static final int PANEL_TIME_PICKER = 4;
	protected static final int PANEL_EVENT_ICON_SELECTOR = 5;
	/**
	 * editingEvent holds the user's live changes, while originalEvent is a copy taken at the end
	 * of onCreate and serves as the baseline for change checks and for keeping the event's
	 * duration.
	 */
	protected Event editingEvent;
	protected Event originalEvent;
	private Instance instance;
	private boolean updateWidget;
	protected boolean isExistingEvent;
	/**
	 * The calendar passed in the intent; its category chooses which calendar selector is built and
	 * its color tints the event icon and title marker.
	 */
	ZCalendar calendar;
	private Paint paint;
	private CalendarStore calendarDao;
	private CalendarLoader localCalendarDao;
	private List<ZCalendar> calendars;
	/**
	 * Filled only for category 5 calendars, from the local calendar loader grouped by key;
	 * createLocalCalendarSelector flattens it into one list.
	 */
	private Map<String, List<MCalendar>> localCalendarsByAccount;
	private boolean localCalendarMode;
	private boolean caldavMode;
	private RecurrenceRule recurrenceRule;
	/**
	 * Calendar uid captured once in onCreate, after an empty uid has been normalized, so picking
	 * another calendar shows up as a change in hasUnsavedChanges.
	 */
	private String initialCalendarUid;
	private Paint.FontMetrics fontMetrics;
	protected SoundPlayer soundPlayer;
	private FloatLayer floatLayer;
	CoverLayout coverLayout;
	/**
	 * Holds a panel transaction that was built but not committed because the soft keyboard was
	 * still up when the panel was requested.
	 */
	FragmentTransaction pendingTransaction;
	ButtonGroup weekGroup;
	private EditText inputEdit;
	private String[] weekNames;
	private TextView recurrenceText;
	private TextView preTimeText;
	private View clockView;
	private TextView clockText;
	private TextView titleText;
	private TextView dateText;
	private View panelContainer;
	private EventEditorLayout editorLayout;
	/**
	 * recurrenceSetting and preTimeSetting are the current choices; the initial... fields are
	 * copies taken in onCreate and are never changed afterwards, so they stay the baseline.
	 */
	RecurrenceListPanel.RecurrenceSetting recurrenceSetting;
	protected PreTimeSetting preTimeSetting;
	RoundedBitmapDrawable eventIconDrawable;
	protected PreTimeSetting initialPreTimeSetting;
	private RecurrenceListPanel.RecurrenceSetting initialRecurrenceSetting;
	/**
	 * Default custom week days as Calendar.DAY_OF_WEEK values 2 to 6, which java.util.Calendar
	 * defines as Monday through Friday; updateWeekDays uses them when a type 5 recurrence has no
	 * days yet.
	 */
	private final int[] defaultWeekDays = new int[] { 2, 3, 4, 5, 6 };
	/**
	 * Set by the recurrence and reminder panels; saveEvent rebuilds the rule and copies the
	 * reminder only when these flags are set.
	 */
	boolean recurrenceChanged = false;
	private boolean preTimeChanged = false;
	/**
	 * Last requested panel type, or 0 before any panel has been shown.
	 */
	int currentPanel = 0;
	/**
	 * True when the first day of the week is Monday; the button group then starts at Monday and
	 * ends at Sunday.
	 */
	boolean weekShifted;
	// cleared when the week days change, or a calendar is picked
	boolean repeatTracked;
	boolean calendarTracked;
	View backButton;
	View saveButton;
	/**
	 * Set to false for existing events in onCreate; while it is false, panels commit at once even
	 * if the soft keyboard is showing.
	 */
	boolean panelFocusEnabled = true;
	/**
	 * Guards saveEvent against a second run, for example a double tap on save, because it is never
	 * reset before the activity finishes.
	 */
	private boolean saving = false;
	View eventIconView;

	private AdapterView.OnItemClickListener calendarItemListener = new TemplateItemClickListener(this);

	private AdapterView.OnItemClickListener localCalendarItemListener = new MCalendarItemClickListener(this);

	private AdapterView.OnItemClickListener caldavCalendarItemListener = new CalendarItemClickListener(this);

	private EventEditorLayout.KeyboardListener editorListener = new EditorLayoutListener(this);

	// Maps a position in the weekday button group to a Calendar.DAY_OF_WEEK value
	int toCalendarWeekDay(int index) {
		// With no shift, index 0 maps to 1, which is Calendar.SUNDAY, and index 6 maps to 7. With
		// weekShifted, index 0 maps to 2, which is Monday, index 5 maps to 7, and index 6 wraps to
		// 1, which is Sunday. This is the inverse of the mapping in updateWeekDays.
		int weekDay = index + 1;
		if (weekShifted) {
			if (index == 6) {
				weekDay = 1;
			} else {
				weekDay++;
			}
		}
		return weekDay;
	}

	/**
	 * Shows or hides both title buttons together with their dividers, so all four views always
	 * share one visibility.
	 */
	void setTitleButtonsVisible(boolean visible) {
		int visibility;
		if (visible) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		backButton.setVisibility(visibility);
		saveButton.setVisibility(visibility);
		findViewById(R.id.left_divider).setVisibility(visibility);
		findViewById(R.id.right_divider).setVisibility(visibility);
	}

	/**
	 * Rotates the title arrow with a 400 ms animation that keeps its end state, so the arrow stays
	 * pointing the new way after the animation.
	 */
	void animateTitleArrow(boolean counterclockwise) {
		View arrow = findViewById(R.id.title_arrow);
		Animation animation = AnimationUtils.loadAnimation(this,
				counterclockwise ? R.anim.rotate_counterclockwise
						: R.anim.rotate_clockwise);
		animation.setDuration(400L);
		animation.setFillAfter(true);
		arrow.startAnimation(animation);
	}

	/**
	 * Recolors the event icon after a calendar change; invalidate forces the icon view to redraw
	 * with the new color.
	 */
	void updateEventIconColor() {
		eventIconDrawable.setColor(calendar.color);
		eventIconView.invalidate();
	}

	/**
	 * Reloads the icon bitmap from editingEvent.iconPath after the icon picker changes it.
	 */
	void updateEventIcon() {
		eventIconDrawable.setBitmap(EventUtils.loadIconBitmap(
				getApplicationContext(), editingEvent.iconPath));
		eventIconView.invalidate();
	}

	/**
	 * Returns whatever fragment sits in the panel container, cast to PickerFragment, or null when
	 * no panel is attached.
	 */
	PickerFragment getCurrentPanel() {
		return (PickerFragment) getSupportFragmentManager().findFragmentById(
				R.id.panel_container);
	}

	/**
	 * Builds the list shown in the calendar cover by concatenating the calendars of every account.
	 * Each account's calendars stay next to each other, which LocalCalendarAdapter needs for its
	 * account headers. With more than four calendars the list height is capped at
	 * calendar_selector_max_height, so the list scrolls.
	 */
	private static View createLocalCalendarSelector(Context context,
			Map<String, List<MCalendar>> calendarsByAccount, int color,
			Event event, AdapterView.OnItemClickListener listener) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.calendar_selection_popwindow_layout, null);
		List<MCalendar> allCalendars = new ArrayList<>();
		for (String account : calendarsByAccount.keySet()) {
			allCalendars.addAll(calendarsByAccount.get(account));
		}
		ListView listView = (ListView) view.findViewById(R.id.listview);
		if (allCalendars.size() > 4) {
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = context.getResources().getDimensionPixelSize(
					R.dimen.calendar_selector_max_height);
			listView.setLayoutParams(layoutParams);
		}
		// The selected index comes from matching the event's calendar in the flattened list; it
		// both highlights that row and scrolls to it.
		int selected = CalendarHelper.indexOfCalendar(allCalendars,
				event.calendar);
		listView.setAdapter(new LocalCalendarAdapter(context, allCalendars,
				selected, color));
		listView.setSelection(selected);
		listView.setOnItemClickListener(listener);
		return view;
	}

	private void updateWeekDays() {
		// Only recurrence type 5 shows the week-day buttons; every other type hides the row.
		if (recurrenceSetting.type == 5) {
			if (recurrenceSetting.customDays == null)
				recurrenceSetting.customDays = defaultWeekDays;
			// Works on a clone, so the stored DAY_OF_WEEK values are not overwritten by the button
			// indexes written below.
			int[] weeks = recurrenceSetting.customDays.clone();
			for (int i = 0; i < weeks.length; i++) {
				// Converts each DAY_OF_WEEK value to a button index. With no shift, Monday (2)
				// becomes 1. When shifted, Sunday (1) becomes 6 and any other day becomes day
				// minus 2, so Monday (2) becomes 0 and Saturday (7) becomes 5.
				int d = weeks[i];
				d--;
				if (this.weekShifted) {
					switch (d + 1) {
					case Calendar.SUNDAY:
						d = 6;
						break;
					default:
						d--;
						break;
					}
				}
				weeks[i] = d;
			}
			weekGroup.setCheckedOptions(weeks);
			this.findViewById(R.id.weekday_layout).setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.weekday_layout).setVisibility(View.GONE);
		}
	}

	void updateTitle() {
		// Categories 2 and 6, and events whose calendar uid is empty, show the display name
		// derived from the event's own calendar object; all others show the name of the calendar
		// passed in.
		if (TextUtils.equals(editingEvent.calendarUid, "")
				|| calendar.category == 2
				|| calendar.category == 6) {
			this.titleText.setText(CalendarHelper.getCalendarDisplayName(this,
					editingEvent.calendar));
		} else {
			this.titleText.setText(calendar.name);
		}
		ViewUtils.ellipsizeToCalendarWidth(titleText);
	}

	void updateCalendarColor() {
		findViewById(R.id.calendar_color).setBackgroundColor(calendar.color);
	}

	protected boolean isAllDayEvent() {
		return editingEvent.allDay == 1;
	}

	private void updateRecurrenceText() {
		String message;
		// A supported recurrence shows its short label, and any other shows its description; the
		// text is set only when it differs, to avoid a needless relayout.
		if (recurrenceSetting.supported)
			message = recurrenceSetting.label;
		else
			message = recurrenceSetting.description;
		if (!TextUtils.equals(message, recurrenceText.getText())) {
			recurrenceText.setText(message);
		}
	}

	private void updatePreTimeText() {
		String preTimeString;
		// Preset reminders are expressed in whole minutes; when indexOfMinutes finds the preset
		// beyond index 0, the label is prefixed with the string R.string.ahead, and index 0 keeps
		// the bare label.
		if (preTimeSetting.isPreset) {
			int minutes = (int) (preTimeSetting.millis / android.text.format.DateUtils.MINUTE_IN_MILLIS);
			boolean isAllDay = editingEvent.allDay == 1;
			if (PreTimeSetting.indexOfMinutes(isAllDay, minutes) > 0) {
				preTimeString = this.getString(R.string.ahead)
						+ preTimeSetting.label;
			} else {
				preTimeString = preTimeSetting.label;
			}
		} else {
			preTimeString = preTimeSetting.displayText;
		}
		if (!TextUtils.equals(preTimeString, preTimeText.getText())) {
			preTimeText.setText(preTimeString);
		}
	}

	private void updateClockText() {
		String timeText;
		// Timed events show the formatted start; all-day events show the fixed string
		// R.string.quantian in place of a time.
		if (editingEvent.allDay == 0) {
			timeText = DateTimeUtils.formatDate(editingEvent.startDate, "");
		} else {
			timeText = getString(R.string.quantian);
		}
		TextView clock = (TextView) clockView
				.findViewById(R.id.clock_text);
		clock.setText(timeText);
	}

	private void handleBackPressed() {
		// With changes pending, a three-way dialog offers save, discard or cancel; without
		// changes, the activity returns RESULT_CANCELED and exits at once.
		if (hasUnsavedChanges()) {
			Dialog exitDialog = DialogFactory
					.createBuilder(this)
					.setCancelable(true)
					.setMessage(R.string.is_save)
					.setPositiveButton(R.string.baocun,
							new FinishDialogListener(this))
					.setNeutralButton(R.string.not_save,
							new CancelDialogListener(this))
					.setNegativeButton(R.string.cancel,
							new BaseTemplateDismissListener(this)).create();
			exitDialog.setCanceledOnTouchOutside(true);
			exitDialog.show();
		} else {
			setResult(RESULT_CANCELED, getIntent());
			exitToLauncher();
		}
	}

	/**
	 * Reopens the main screen only when the intent asked for back_to_launcher and the activity was
	 * not started for a result, passing the event's calendar uid, a jump date and the start time
	 * as a focus hint. finish runs in every case.
	 */
	final void exitToLauncher() {
		final Intent intent = getIntent();
		if (intent != null
				&& intent.getBooleanExtra("back_to_launcher", false)
				&& getCallingActivity() == null) {
			Intent launcherIntent = CalendarUtils.createMainActivityIntent(this);
			launcherIntent.putExtra("jumpFrom", "LogAlready");
			launcherIntent.putExtra("showSplash", false);
			launcherIntent.putExtra("CalendarUid",
					editingEvent.calendarUid);
			launcherIntent.putExtra("jumpToDate",
					getJumpToDate());
			if (editingEvent != null) {
				launcherIntent.putExtra("ExtraFocusTime",
						editingEvent.startDate.getTime());
			}
			startActivity(launcherIntent);
		}
		finish();
	}

	private SimpleDate getJumpToDate() {
		// Uses the next alarm time of the event's recurrence as the date to jump to; if that
		// computation throws, the current time is kept, so the date falls back to today.
		final Clock task = RecurrenceManager.getInstance().createTask(
				editingEvent);
		long nearestMillis = System.currentTimeMillis();
		try {
			nearestMillis = ClockUtils.computeNextAlarmTime(task);
		} catch (InvalidLoopGapException e) {
			e.printStackTrace();
		} catch (DateUtils.InvalidDateException e) {
			e.printStackTrace();
		}
		return SimpleDate.fromMillis(nearestMillis);
	}

	protected final void showPanel(int type) {
		showPanelWithAnimation(type, true);
	}

	protected abstract void onPanelResult(int type, Object result);

	/**
	 * If the fragment already in the container has this type as its tag, nothing more happens, so
	 * tapping the same field twice keeps a single panel. currentPanel is still updated before that
	 * early return.
	 */
	protected final void showPanelWithAnimation(int type, boolean animate) {
		if (currentPanel != type) {
			currentPanel = type;
		}
		FragmentManager fm = getSupportFragmentManager();
		Fragment froFragment = fm.findFragmentById(R.id.panel_container);
		panelContainer.setVisibility(View.VISIBLE);
		boolean panelShown = true;
		if (froFragment == null) {
			panelShown = false;
		} else {
			if (TextUtils.equals(froFragment.getTag(), String.valueOf(type))) {
				return;
			}
		}
		// A different panel replaces the current one. Popping the previous back stack entry first
		// leaves at most one panel entry on the stack, so one back press or one hidePanel call
		// removes it.
		soundPlayer.playSoundById(R.raw.switch_panel);
		PickerFragment panelFragment = createPanel(type);
		panelFragment.setResultListener(new PanelResultListener(type));
		final FragmentTransaction t = fm.beginTransaction();
		if (animate) {
			t.setCustomAnimations(R.anim.editor_in, R.anim.editor_out, R.anim.editor_in,
					R.anim.editor_out);
		} else {
			// Zero animation ids turn the transition animations off when animate is false.
			t.setCustomAnimations(0, 0, 0, 0);
		}
		t.replace(R.id.panel_container, panelFragment, String.valueOf(type));
		if (panelShown) {
			fm.popBackStack();
		}
		t.addToBackStack(null);
		// When the soft keyboard is up, focus handling is enabled and the type is not 8, the
		// transaction is stored in pendingTransaction instead of being committed. The keyboard is
		// hidden and focus moves to the title view, so the input field gives up focus.
		if (!CalendarUtils.isSoftInputHidden(this) && panelFocusEnabled
				&& 8 != type) {
			pendingTransaction = t;
			CalendarUtils.hideSoftKeyboard(this, this.getCurrentFocus());
			View fakeView = findViewById(R.id.title);
			fakeView.requestFocus();
			fakeView.requestFocusFromTouch();
		} else {
			t.commit();
		}
	}

	/**
	 * Builds a new picker for the given type from the current event state; an unknown type throws
	 * IllegalArgumentException.
	 */
	protected PickerFragment createPanel(int type) {
		PickerFragment panelFragment;
		switch (type) {
		case PANEL_TIME_PICKER:
			panelFragment = TimePanel.newInstance(editingEvent.startDate,
					editingEvent.allDay == 1, canSelectTime(), soundPlayer);
			break;
		case PANEL_EVENT_ICON_SELECTOR:
			panelFragment = IconPickerFragment.newInstance();
			break;
		case PANEL_DATE_PICKER:
			// The date picker gets a clone of the start date, so scrolling the picker cannot move
			// editingEvent's date until a result is delivered.
			panelFragment = DatePickerFragment
					.newInstance((Date) editingEvent.startDate.clone(),
							editingEvent.lunar,
							editingEvent.type == 0, soundPlayer);
			break;
		case PANEL_RECURRENCE_SELECTOR:
			// The recurrence panel receives the start time and lunar flag as they are now, along
			// with a copy of the current setting and the initial setting from onCreate.
			final long originalTime = editingEvent.startDate.getTime();
			final boolean originalLunar = editingEvent.lunar;
			if (recurrenceSetting == null) {
				recurrenceSetting = RecurrenceSetting.fromEvent(this,
						editingEvent, recurrenceRule);
			}
			if (initialRecurrenceSetting == null) {
				recurrenceSetting.copy();
			}
			panelFragment = RecurrenceListPanel.newInstance(recurrenceSetting
							.copy(), initialRecurrenceSetting, originalTime, originalLunar);
			break;
		case PANEL_PRETIME_SELECTOR:
			// Reminder settings are created from the event on first use, and the panel edits a
			// copy, so the stored setting changes only through PanelResultListener.
			if (preTimeSetting == null) {
				preTimeSetting = PreTimeSetting.fromEvent(this,
						editingEvent);
			}
			if (initialPreTimeSetting == null) {
				initialPreTimeSetting = preTimeSetting.copy();
			}
			PreTimeSetting preset = preTimeSetting.copy();
			panelFragment = PreTimeListPanel.newInstance(isAllDayEvent(),
					preset, initialPreTimeSetting);
			break;
		default:
			throw new IllegalArgumentException();
		}
		return panelFragment;
	}
	
	/**
	 * Lets the time panel offer time-of-day selection; subclasses can return false to restrict it.
	 */
	protected boolean canSelectTime(){
		return true;
	}

	final void saveEvent() {
		// Runs at most once: the saving flag is set only after canSave agrees, and once set, later
		// calls return at once.
		if (saving) {
			return;
		}
		if (canSave()) {
			saving = true;
		} else {
			return;
		}
		final boolean startTimeChanged;
		if (!DateTimeUtils.isSameMinute(originalEvent.startDate.getTime(),
				editingEvent.startDate.getTime())) {
			startTimeChanged = true;
		} else {
			startTimeChanged = false;
		}
		int type = recurrenceSetting.type;
		// Types 2 and 5 are weekly rules tied to weekdays, and type 2 takes its weekday from the
		// start date, so moving the start to another minute forces the rule to be rebuilt even if
		// the recurrence panel was never used.
		recurrenceChanged |= (type == 2 || type == 5)
				&& startTimeChanged;
		if (recurrenceChanged) {
			switch (recurrenceSetting.type) {
			case 0:
				editingEvent.rrule = null;
				break;

			case 1: {
				// Rebuilds the rule from the type. Type 0 clears it, type 1 is DAILY, type 2 is
				// WEEKLY on the start's weekday, type 3 is MONTHLY on the start's day of month,
				// type 4 is YEARLY in the start's month, and type 5 is WEEKLY on the custom days.
				// If toRuleString fails, the rule becomes null.
				RecurrenceRule r = new RecurrenceRule();
				r.frequency = "DAILY";
				editingEvent.rrule = toRuleString(r);
				break;
			}
			case 2: {
				RecurrenceRule r = new RecurrenceRule();
				r.frequency = "WEEKLY";
				android.text.format.Time time = new Time();
				time.set(editingEvent.startDate.getTime());
				// Time.weekDay counts from 0 for Sunday, so adding 1 gives the
				// Calendar.DAY_OF_WEEK value that the rule expects.
				r.weekDays = new int[] { time.weekDay + 1 };
				r.weekIndexes = new int[] { 0 };
				editingEvent.rrule = toRuleString(r);
				break;
			}
			case 3: {
				RecurrenceRule r = new RecurrenceRule();
				r.frequency = "MONTHLY";
				// Lunar events of type 0 recur on their lunar day or month instead of the solar
				// one.
				if (editingEvent.type == 0
						&& editingEvent.lunar) {
					LunarCalendar lDate = new LunarCalendar(
							editingEvent.startDate);
					r.monthDays = new int[] { lDate
							.get(LunarCalendar.LUNAR_DAY) };
				} else {
					android.text.format.Time time = new Time();
					time.set(editingEvent.startDate.getTime());
					r.monthDays = new int[] { time.monthDay };
				}
				editingEvent.rrule = toRuleString(r);
				break;
			}
			case 4: {
				RecurrenceRule r = new RecurrenceRule();
				r.frequency = "YEARLY";
				if (editingEvent.type == 0
						&& editingEvent.lunar) {
					LunarCalendar lDate = new LunarCalendar(
							editingEvent.startDate);
					// The lunar month is reduced by 1 so it is zero-based, like Time.month in the
					// solar branch.
					r.months = new int[] { lDate
							.get(LunarCalendar.LUNAR_MONTH) - 1 };
				} else {
					android.text.format.Time time = new Time();
					time.set(editingEvent.startDate.getTime());
					r.months = new int[] { time.month };
				}
				editingEvent.rrule = toRuleString(r);
				break;
			}
			case 5: {
				int[] weekOffsets = recurrenceSetting.customDays;
				// The loop below only ends when the weekday is in customDays, so it runs only when
				// the array is not empty.
				if (weekOffsets.length != 0) {
					// Move the start date forward to the first selected weekday
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(editingEvent.startDate
							.getTime());
					int yearDay = calendar.get(Calendar.DAY_OF_YEAR);
					int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
					// Steps one day at a time until the weekday is one of the chosen days. For
					// example, a start on Wednesday (4) with days {2, 6} steps to 5 and then 6, so
					// the start moves two days later, to Friday. Calendar is lenient by default,
					// so a day of the year past the year's end rolls into the next year.
					while (!containsDay(recurrenceSetting.customDays,
							weekDay)) {
						yearDay++;
						weekDay++;
						if (weekDay > 7) {
							weekDay -= 7;
						}
					}
					calendar.set(Calendar.DAY_OF_YEAR, yearDay);
					editingEvent.startDate.setTime(calendar
							.getTimeInMillis());
				}
				RecurrenceRule r = new RecurrenceRule();
				r.frequency = "WEEKLY";
				r.weekDays = recurrenceSetting.customDays;
				r.weekIndexes = new int[r.weekDays.length];
				// Every chosen weekday gets week index 0, so the rule repeats on those days every
				// week.
				Arrays.fill(r.weekIndexes, 0);
				editingEvent.rrule = toRuleString(r);
				break;
			}
			default:
				break;
			}
		}
		// The reminder is copied into the event only after a reminder or time result set
		// preTimeChanged.
		if (preTimeChanged) {
			if (preTimeSetting.millis != editingEvent.reminderMillis) {
				editingEvent.reminderMillis = preTimeSetting.millis;
			}
		}
		if (editingEvent.allDay == 1) {
			// All-day events are stored at UTC midnight of their local calendar day. The local
			// day, month and year are read first, the Time is switched to UTC, and then it is
			// rebuilt from those same fields, so the stored instant names the same date in UTC.
			android.text.format.Time utcTime = new android.text.format.Time();
			utcTime.set(editingEvent.startDate.getTime());
			int day = utcTime.monthDay;
			int month = utcTime.month;
			int year = utcTime.year;
			utcTime.switchTimezone(Time.TIMEZONE_UTC);
			utcTime.set(day, month, year);
			editingEvent.startDate.setTime(utcTime.toMillis(true));
		}
		// Keeps the original duration. For example, an event that originally lasted 90 minutes
		// ends 90 minutes after the new start, wherever the start has moved.
		if (editingEvent.endDate != null) {
			long duration = originalEvent.endDate.getTime()
					- originalEvent.startDate.getTime();
			editingEvent.endDate.setTime(editingEvent.startDate.getTime()
					+ duration);
		}
		EventSource eventSource = DataProviders.getProvider(this,
				editingEvent.type);
		CaldavManager caldavManager = CaldavManager
				.getInstance(getApplicationContext());
		// For Google calendars the caldav etag marks the sync action. New events are marked added.
		// An event whose caldav key differs from the original's, meaning it now belongs to another
		// remote calendar, is deleted from its source, its old calendar is marked changed and its
		// remote id is cleared, so it is uploaded again as added. Any other edit is marked
		// changed.
		if (CalendarHelper.isGoogleCalendar(calendar)) {
			String etag;
			if (editingEvent.remoteId == null) {
				etag = "added";
			} else if (!TextUtils.equals(editingEvent.caldavTag.key,
					originalEvent.caldavTag.key)) {
				eventSource.deleteEvent(editingEvent);
				caldavManager.markChanged(originalEvent.calendar,
						"changed");
				editingEvent.remoteId = null;
				etag = "added";
			} else {
				etag = "changed";
			}
			editingEvent.caldavTag.etag = etag;
			caldavManager.markChanged(editingEvent.calendar, "changed");
		}
		// Only events without a remote id reach the analytics count. A non-recurring event counts
		// when it starts today or later; a recurring event counts unless its end date lies before
		// today.
		if (editingEvent.remoteId == null) {
			final long today = DateTimeUtils.truncateToDay(System
					.currentTimeMillis());
			boolean futurePinnedEvent;
			if (editingEvent.rrule == null) {
				futurePinnedEvent = editingEvent.startDate.getTime() >= today;
			} else {
				if (editingEvent.endDate != null
						&& editingEvent.endDate.getTime() < today) {
					futurePinnedEvent = false;
				} else {
					futurePinnedEvent = true;
				}
			}
			if (futurePinnedEvent) {
				String eventTypeKey;
				switch (editingEvent.eventType) {
				case 6:
					eventTypeKey = "";
					break;
				default:
					if (editingEvent.allDay == 1) {
						eventTypeKey = "";
					} else {
						eventTypeKey = "";
					}
					break;
				}
				// 新增事件数量
				EventLogger.logKeyValue("\u65b0\u589e\u4e8b\u4ef6\u6570\u91cf",
						"", eventTypeKey);
			}

		}
		// Events from either of the two third-party origins lose their origin and third-party id
		// once they are edited, so after saving they count as local events.
		if (isExistingEvent && hasUnsavedChanges()) {
			// Renren或Facebook来源的事件修改过后置为本地事件
			if (TextUtils.equals(editingEvent.eventOrigin,
					"com.renren")
					|| TextUtils.equals(editingEvent.eventOrigin,
							"com.facebook")) {
				editingEvent.eventOrigin = null;
				editingEvent.thirdPartyId = null;
			}
		}
		// Hands the event to the provider chosen by its type, which writes it.
		eventSource.onEventChanged(editingEvent);
		if (editingEvent.type == 0) {
			// Saving a new type 0 event into a calendar whose status is not 0 sets the status to 0
			// and moves the calendar's order to now. The calendar is updated if it already has a
			// database id, or inserted if not, and then CALENDAR_CHANGED is broadcast with the
			// calendar attached.
			if (!isExistingEvent && calendar.status != 0) {
				calendar.status = 0;
				calendar.order = System.currentTimeMillis();
				if (calendar.id > 0) {
					if (calendarDao.updateWithSync(calendar)) {
						calendarDao.updateTime(calendar.uid, 0L);
					}
				} else {
					calendarDao.insertWithSync(calendar);
				}
				Intent calendarIntent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
				calendarIntent.putExtra("CalendarHandleAction", 0);
				calendarIntent.putExtra("calendar", calendar);
				LocalBroadcastManager.getInstance(this)
				.sendBroadcast(calendarIntent);
			}
		}
		// Order after persisting: subclass hook, toast, sound, EVENT_CHANGED broadcast with the
		// new jump date, the onAfterSave hook, then exit.
		onEventSaved();
		ViewUtils.showToast(this, R.string.save_success);
		soundPlayer.playSoundById(R.raw.save_done);
		final Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
		intent.putExtra("CalendarUid", editingEvent.calendarUid);
		intent.putExtra("jumpToDate", getJumpToDate());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		onAfterSave();

		exitToLauncher();
	}

	protected void onBeforeSave(){}
	
	protected abstract boolean canSave();

	protected void onAfterSave() {
	}

	/** The calendar selector is about to show. */
	protected void onContentReset() {
	}

	protected void onEventSaved() {
	}

	/**
	 * Returns true only when a panel was visible; the container is hidden and the back stack
	 * popped at once, so onKeyDown can use the result to decide whether a back press was consumed.
	 */
	protected final boolean hidePanel() {
		boolean dismissed = false;
		if (panelContainer.isShown()) {
			Animation animation = AnimationUtils
					.loadAnimation(getApplicationContext(), R.anim.editor_out);
			animation.setFillAfter(false);
			panelContainer.startAnimation(animation);
			panelContainer.setVisibility(View.GONE);
			getSupportFragmentManager().popBackStackImmediate();
			dismissed = true;
		}
		return dismissed;
	}

	/**
	 * Compares the live state with the baselines from onCreate, so it needs
	 * initialRecurrenceSetting and initialPreTimeSetting to be set. The local recurrenceChanged
	 * hides the field of the same name, and it also counts a changed reminder.
	 */
	protected boolean hasUnsavedChanges() {
		final boolean titleChanged, recurrenceChanged, startTimeChanged, calendarChanged, allDayChanged, iconChanged;
		titleChanged = !TextUtils.equals(editingEvent.title, originalEvent.title);
		recurrenceChanged = initialRecurrenceSetting.type != recurrenceSetting.type
				|| initialPreTimeSetting.millis != preTimeSetting.millis
				|| !Arrays.equals(initialRecurrenceSetting.customDays, recurrenceSetting.customDays);
		allDayChanged = originalEvent.allDay != editingEvent.allDay
				|| originalEvent.lunar != editingEvent.lunar;
		// Timed events count as moved when the minute differs; all-day events count as moved only
		// when the day differs, so time-of-day noise is ignored.
		if (editingEvent.allDay == 0) {
			startTimeChanged = !DateTimeUtils.isSameMinute(
					originalEvent.startDate.getTime(),
					editingEvent.startDate.getTime());
		} else {
			LunarCalendar originalDate = new LunarCalendar(
					originalEvent.startDate);
			LunarCalendar currentDate = new LunarCalendar(
					editingEvent.startDate);
			startTimeChanged = !DateTimeUtils.isSameDay(currentDate,
					originalDate);
		}
		calendarChanged = !TextUtils.equals(initialCalendarUid, editingEvent.calendarUid);
		iconChanged = !TextUtils.equals(originalEvent.iconPath, editingEvent.iconPath);
		
		// 标题、提醒时间、全天或提醒设置发生变化
		return titleChanged || recurrenceChanged || allDayChanged
				|| startTimeChanged || calendarChanged || iconChanged;
	}


	/**
	 * Linear membership test used by the weekday search in saveEvent; it returns false for an
	 * empty array.
	 */
	private static boolean containsDay(int[] days, int day) {
		boolean contained = false;
		for (int d : days) {
			if (d == day) {
				contained = true;
				break;
			}
		}
		return contained;
	}

	/**
	 * Turns a rule into its string form, returning null when the rule cannot be serialized.
	 */
	private static String toRuleString(RecurrenceRule rule) {
		String ruleString;
		try {
			ruleString = rule.toRuleString();
		} catch (RecurrenceRule.RecurrenceParseException e) {
			e.printStackTrace();
			ruleString = null;
		}
		return ruleString;
	}

	/**
	 * One listener is created per shown panel and remembers that panel's type, so onResult knows
	 * how to read the untyped result.
	 */
	private final class PanelResultListener implements PickerFragment.ResultListener {
		private int panelType;
		private int[] tempLocation;
		private int[] anchorLocation;
		private float textSize;

		public PanelResultListener(int type) {
			panelType = type;
			tempLocation = new int[2];
			anchorLocation = new int[2];
			textSize = getResources().getDimensionPixelSize(
					R.dimen.wheel_text_size_hhmm);
		}

		@Override
		public final void onResult(Object selectedValue) {
			switch (panelType) {
			case PANEL_RECURRENCE_SELECTOR:
				RecurrenceSetting recurrence = (RecurrenceSetting) selectedValue;
				// The panel's result is copied, but customDays is taken from the current setting,
				// so the week days chosen with the buttons survive a change made in the list
				// panel.
				recurrence = recurrence.copy();
				recurrence.customDays = recurrenceSetting.customDays;
				recurrenceSetting = recurrence;
				recurrenceChanged = true;
				updateWeekDays();
				updateRecurrenceText();
				hidePanel();
				break;
			case PANEL_PRETIME_SELECTOR:
				PreTimeSetting setting = (PreTimeSetting) selectedValue;
				preTimeSetting = setting.copy();
				preTimeChanged = true;
				updatePreTimeText();
				hidePanel();
				break;
			case PANEL_EVENT_ICON_SELECTOR:
				editingEvent.iconPath = selectedValue.toString();
				updateEventIcon();
				hidePanel();
				break;
			case PANEL_TIME_PICKER:
				try {
					final TimePanel.TimePickerResult result = (TimePanel.TimePickerResult) selectedValue;
					ViewUtils.getLocationInParent(clockText, editorLayout,
							anchorLocation);
					paint.setTextSize(this.textSize);
					paint.setColor(getResources().getColor(
							R.color.editor_text_normal));
					paint.setAntiAlias(true);
					// Only the hour and minute from the time picker are applied; the date part of
					// the start is kept.
					int hour = result.time.get(Calendar.HOUR_OF_DAY);
					int minute = result.time.get(Calendar.MINUTE);
					long remainingMillis = DateTimeUtils.withTime(
							editingEvent.startDate.getTime(), hour, minute);
					editingEvent.startDate.setTime(remainingMillis);
					editingEvent.allDay = result.allDay ? 1 : 0;
					updateClockText();
					
					switch (result.wheelId) {
					case -1:
						// When the result switches the event to all day and its reminder lies
						// between 0 and one day, the reminder is raised to exactly one day and
						// given entry 1 of all_day_pretime_list as its label, because a shorter
						// all-day reminder would have no matching entry. A reminder of 0 is left
						// unchanged.
						if (result.allDay) {
							editingEvent.allDay = 1;
							if (preTimeSetting.millis < android.text.format.DateUtils.DAY_IN_MILLIS
									&& preTimeSetting.millis > 0) {
								preTimeSetting.millis = android.text.format.DateUtils.DAY_IN_MILLIS;
								preTimeSetting.label = getResources()
										.getStringArray(
												R.array.all_day_pretime_list)[1];
								preTimeChanged = true;
								updatePreTimeText();
							}
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					break;
				}
				break;
			default:

				break;
			}

			// Runs after every panel type, including ones this listener does not handle itself,
			// such as the date picker.
			BaseTemplateEditorActivity.this.onPanelResult(panelType, selectedValue);
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before the click is dispatched.
		CalendarUtils.hideSoftKeyboard(this, this.getCurrentFocus());
		switch (v.getId()) {
		case R.id.title_middle_layout: {
			// A tap on the title toggles the calendar cover: if it is showing it closes; otherwise
			// a selector is built for the calendar's category and shown.
			if (this.coverLayout.isShown()) {
				this.coverLayout.hide();
				break;
			}
			View anchor;
			switch (calendar.category) {
			case 5: {
				anchor = createLocalCalendarSelector(this,
						localCalendarsByAccount, calendar.color,
						editingEvent, localCalendarItemListener);
				break;
			}
			case 6: {
				// For category 6 the list is rebuilt from caldav on each tap: every Google account
				// key is split into a server and an account name, that account's remote calendars
				// are converted and sorted, and the sorted list is stored under the account name.
				Set<String> accountKeys = CalendarHelper.getGoogleAccountUids(this);
				Map<String, List<MCalendar>> caldavCalendars = new HashMap<>(accountKeys.size());
				CaldavManager caldavManager = CaldavManager.getInstance(this);
				for (String accountKey : accountKeys) {
					String[] keyParts = CalendarShareUtils.splitKey(accountKey);
					String server = keyParts[0];
					String accountName = keyParts[1];
					List<CaldavCalendar> remoteCalendars = caldavManager
							.getCalendars(server, accountName);
					List<MCalendar> mCalendars = new ArrayList<>(remoteCalendars.size());
					for (CaldavCalendar remoteCalendar : remoteCalendars) {
						mCalendars.add(remoteCalendar.toMCalendar(server, accountName));
					}
					Collections.sort(mCalendars);
					caldavCalendars.put(accountName, mCalendars);
				}
				anchor = createLocalCalendarSelector(this, caldavCalendars,
						calendar.color, editingEvent,
						caldavCalendarItemListener);
				break;
			}
			default: {
				int selected = CalendarHelper.indexOfCalendarByUid(calendars,
						calendar.uid);
				anchor = LayoutInflater.from(this).inflate(
						R.layout.calendar_selection_popwindow_layout, null);
				ListView listView = (ListView) anchor
						.findViewById(R.id.listview);
				// The general selector caps the list height above five calendars, while the local
				// selector does so above four.
				if (calendars.size() > 5) {
					ViewGroup.LayoutParams layoutParams = listView
							.getLayoutParams();
					layoutParams.height = getResources()
							.getDimensionPixelSize(
									R.dimen.calendar_selector_max_height);
					listView.setLayoutParams(layoutParams);
				}
				listView.setAdapter(new CalendarAdapter(this, calendars,
						selected));
				listView.setOnItemClickListener(calendarItemListener);
				listView.setSelection(selected);
				break;
			}
			}
			coverLayout.show(anchor);
			break;
		}
		case R.id.recurrence:
			showPanel(PANEL_RECURRENCE_SELECTOR);
			break;
		case R.id.pretime_message:
			showPanel(PANEL_PRETIME_SELECTOR);
			break;
		case R.id.event_icon_layout:
			showPanelWithAnimation(PANEL_EVENT_ICON_SELECTOR, true);
			break;
		case R.id.date:
			showPanelWithAnimation(PANEL_DATE_PICKER, true);
			break;
		case R.id.clock:
			showPanelWithAnimation(PANEL_TIME_PICKER, true);
			break;
		case R.id.back:
			// Back and save both log under the operation name before acting.
			EventLogger.logKeyValue(getOperationTypeName(), isExistingEvent ? ""
					: "",
					 "");
			handleBackPressed();
			break;
		case R.id.save:
			EventLogger.logKeyValue(getOperationTypeName(), isExistingEvent ? ""
					: "",
					"");
			saveEvent();
			break;
		case R.id.show_all_edit: {
			hidePanel();
			expandEditor();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns one of two analytics keys, depending on whether the event is a birthday event.
	 */
	private String getOperationTypeName() {
		return EventUtils.isBirthdayEvent(editingEvent) ? "\u751f\u65e5\u4e8b\u4ef6\u64cd\u4f5c\u884c\u4e3a" : "\u4e8b\u4ef6\u64cd\u4f5c\u884c\u4e3a";
	}
	/**
	 * Reveals the full recurrence section and prepares the week-day buttons; it runs once from
	 * onCreate for existing events, or when the user taps show_all_edit.
	 */
	private void expandEditor() {
		final View showButton = findViewById(R.id.show_all_edit_layout);
		showButton.setVisibility(View.GONE);
		findViewById(R.id.recurrence_info).setVisibility(View.VISIBLE);
		weekGroup = (ButtonGroup) findViewById(R.id.weekday);
		final Resources resource = getResources();
		weekNames = resource.getStringArray(R.array.simple_weekname);
		final int weekstart = GlobalPrefs.getFirstDayOfWeek(this);
		weekShifted = weekstart == Calendar.MONDAY;
		// When the week starts on Monday, the names rotate left by one and the first name moves to
		// the end, matching the shifted mapping in toCalendarWeekDay.
		if (weekShifted) {
			int weekDays = weekNames.length;
			String first = weekNames[0];
			for (int i = 0, len = weekDays - 1; i < len; i++) {
				weekNames[i] = weekNames[i + 1];
			}
			weekNames[weekDays - 1] = first;
		}
		weekGroup.setViewFactory(new WeekDayOptionAdapter(this, weekNames));
		// Sets the single-choice count to the number of week names, as this ButtonGroup requires.
		weekGroup.setSingleChoiceCount(weekNames.length);
		weekGroup.setOnSelectionChangeListener(new SetImageListener(this));
		updateWeekDays();
	}

	/**
	 * Setup order matters: the event is read and normalized first, the baseline settings and
	 * originalEvent are captured next, and only then are the views bound, so the views show the
	 * normalized values and those adjustments do not count as changes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_editor);
		FrameLayout targetLayout = (FrameLayout) findViewById(R.id.template_container);
		targetLayout.setVisibility(View.VISIBLE);
		// The birthday editor card is placed in the template container and the normal event layout
		// is hidden.
		View pendingCard = this.getLayoutInflater().inflate(R.layout.birthday_event_editor, null);
		targetLayout.addView(pendingCard);
		
		findViewById(R.id.normal_event_layout).setVisibility(View.GONE);
		calendarDao = DataProviders.getCalendarStore(this.getApplicationContext());
		localCalendarDao = CalendarLoader.create(this.getApplicationContext());
		fontMetrics = new Paint.FontMetrics();
		this.soundPlayer = new SoundPlayer(this);
		
		this.soundPlayer.loadSounds(new int[]{R.raw.switch_panel, R.raw.save_done, R.raw.wheel});
		this.soundPlayer.loadSounds(RecurrenceListPanel.recurrenceRawIds);
		
		final Intent intent = getIntent();
		instance = intent.getParcelableExtra("instance");
		calendar = intent.getParcelableExtra("calendar");
		final Event event;
		// An instance extra takes priority; otherwise the event comes from the event extra, and
		// one of the two must be present.
		if (instance != null) {
			event = instance.event;
		} else {
			event = intent.getParcelableExtra("event");
		}
		// An event without a remote id is treated as new and gets a start default.
		if (event.remoteId == null) {
			if (event.startDate == null) {
				event.startDate = new Date();
			}
			final Date startTime = event.startDate;
			final Calendar maxCal = Calendar.getInstance();
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startTime);
			// When the start falls on today, a start at 23:30 or later uses the current time
			// itself, and any other start is rounded up to the half hour; seconds and milliseconds
			// are then cleared.
			if (DateTimeUtils.isSameDay(maxCal, startCal)) {
				if (maxCal.get(Calendar.HOUR_OF_DAY) == 23
						&& maxCal.get(Calendar.MINUTE) >= 30) {
					startCal.setTimeInMillis(maxCal.getTimeInMillis());
				} else {
					startCal = DateTimeUtils.roundUpToHalfHour();
				}
				if (maxCal.getTimeInMillis() > CalendarUtils
						.getTodayMillis()) {
					event.allDay = 0;
				}
				startCal.set(Calendar.SECOND, 0);
				startCal.set(Calendar.MILLISECOND, 0);
			} else {
				// A start on another day is moved to midnight and then offset by
				// GlobalPrefs.allDayEventCache.
				DateTimeUtils.clearTimeOfDay(startCal);
				startCal.setTimeInMillis(startCal.getTimeInMillis()
						+ GlobalPrefs.allDayEventCache);
			}
			startTime.setTime(startCal.getTimeInMillis());
			// New events in category 3 calendars get icon 6 and a YEARLY rule.
			if (calendar.category == 3) {
				event.iconPath = "6";
				RecurrenceRule rule = new RecurrenceRule();
				rule.frequency = "YEARLY";
				event.rrule = rule.toString();
			}
			isExistingEvent = false;
		} else {
			isExistingEvent = true;
		}
		if (event.rrule != null) {
			// If the stored rule cannot be parsed, recurrenceRule stays null and the settings are
			// derived from the event alone.
			try {
				recurrenceRule = RecurrenceRule.parse(event.rrule);
			} catch (RecurrenceRule.RecurrenceParseException e) {
				e.printStackTrace();
			}
		}
		// Normalizes an empty calendar uid and icon path, so later comparisons and icon loading
		// see fixed values; the icon falls back to 0.
		if (TextUtils.isEmpty(event.calendarUid)) {
			event.calendarUid = "";
		}
		if (TextUtils.isEmpty(event.iconPath)) {
			event.iconPath = "0";
		}
		this.editingEvent = event;
		initialCalendarUid = this.editingEvent.calendarUid;
		// Baseline copies of the recurrence and reminder settings; createPanel and
		// hasUnsavedChanges compare against them.
		recurrenceSetting = RecurrenceSetting.fromEvent(this, event,
				recurrenceRule);
		initialRecurrenceSetting = recurrenceSetting.copy();
		preTimeSetting = PreTimeSetting.fromEvent(this, event);
		initialPreTimeSetting = preTimeSetting.copy();
		eventIconDrawable = EventUtils
				.createEventIcon(getApplicationContext(),
						this.editingEvent.iconPath, calendar.color,
						editingEvent.eventType);
		updateWidget = intent.getBooleanExtra("update_widget", false);
		// Category 5 loads local calendars grouped by account. Category 6 syncs the event with
		// caldav and, for new events, derives the caldav key from the calendar's extra info. Any
		// other category loads calendars by status and appends the given calendar when it is
		// category 3 with a nonzero status, so it can still be selected.
		switch (calendar.category) {
		case 5: {
			localCalendarMode = true;
			localCalendarsByAccount = this.localCalendarDao.groupByKey();
			break;
		}
		case 6: {
			caldavMode = true;
			EventUtils.syncCaldavEvent(this.getApplicationContext(), event, calendar);
			if (event.remoteId == null && event.calendar != null && event.caldavTag != null) {
				event.caldavTag.key = CaldavTag.parseKey(event.calendar.extraInfo);
			}
			break;
		}
		default:
			calendars = calendarDao.getByStatus();
			if (calendar.category == 3 && calendar.status != 0) {
				calendars.add(calendar);
			}
			break;
		}
		// Taken after every adjustment above, so defaults and sync changes are part of the
		// baseline rather than unsaved edits.
		this.originalEvent = this.editingEvent.copy();
		editorLayout = (EventEditorLayout) findViewById(R.id.event_editor);
		editorLayout.setKeyboardListener(editorListener);
		panelContainer = findViewById(R.id.panel_container);

		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.date);
		dateText.setOnClickListener(this);
		LunarCalendar lDate = new LunarCalendar(editingEvent.startDate);
		// Lunar events show the date formatted with leap-month marking; other events use
		// formatLunarDate. Both add the weekday name.
		String dateText = editingEvent.lunar ? CalendarUtils
				.formatLunarWithRun(this, lDate, false)
				: CalendarUtils.formatLunarDate(this, lDate);
		String weekName = CalendarUtils.getWeekNameFromCalendar(this,
				lDate);
		this.dateText.setText(dateText + " " + weekName);

		recurrenceText = (TextView) findViewById(R.id.recurrence);
		recurrenceText.setOnClickListener(this);
		updateRecurrenceText();

		preTimeText = (TextView) findViewById(R.id.pretime_message);
		preTimeText.setOnClickListener(this);
		updatePreTimeText();

		this.inputEdit = (EditText) findViewById(R.id.input);
		String title = editingEvent.title;

		if (!TextUtils.isEmpty(title)) {
			inputEdit.setText(title);
		}
		if (calendar.category == 3) {
			inputEdit.setHint(R.string.birthday_event_hint);
		}
		inputEdit.setOnClickListener(new ViewClickListener(this));
		inputEdit.addTextChangedListener(new BaseTemplateDescriptionWatcher(this));
		clockView = findViewById(R.id.clock);
		clockView.setOnClickListener(this);
		clockText = (TextView) clockView.findViewById(R.id.clock_text);
		updateClockText();

		titleText = (TextView) findViewById(R.id.title);
		
		this.eventIconView = findViewById(R.id.event_icon);
		eventIconView.setBackgroundDrawable(eventIconDrawable);
		
		updateTitle();
		updateCalendarColor();
		this.findViewById(R.id.title_middle_layout).setOnClickListener(this);

		floatLayer = (FloatLayer) findViewById(R.id.float_layer);
		// Existing events open with the keyboard hidden and the editor expanded, and they commit
		// panels at once; new events keep the collapsed editor until show_all_edit is tapped.
		if (isExistingEvent) {
			CalendarUtils.hideSoftKeyboard(this.getApplicationContext(),
					this.getCurrentFocus());
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
							| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			expandEditor();
			panelFocusEnabled = false;
		} else {
			this.findViewById(R.id.show_all_edit).setOnClickListener(this);
		}
		String wallPaper = editingEvent.iconPath;
		// The icon picker is enabled only outside local and caldav modes, and only when the icon
		// is not a cached remote icon whose path starts with http.
		boolean cachedRemoteIcon = wallPaper != null && wallPaper.startsWith("http")
				&& CacheManager.getInstance(this).isCached(wallPaper);
		
		if (!localCalendarMode && !caldavMode && !cachedRemoteIcon) {
			findViewById(R.id.event_icon_layout).setOnClickListener(this);
		}
		coverLayout = (CoverLayout) findViewById(R.id.cover_layout);
		CoverToggleListener coverToggleListener = new CoverToggleListener(this);
		coverLayout.setVisibilityListener(coverToggleListener);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.soundPlayer.release();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back first closes the calendar cover, then an open panel, and only then goes through the
		// save-or-discard flow; every back key press is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (coverLayout.isShown()) {
				coverLayout.hide();
				handled = true;
			} else if (hidePanel()) {
				handled = true;
			} else {
				String action = isExistingEvent ? ""
						: "";
				EventLogger.logKeyValue(getOperationTypeName(), action, "");
				handleBackPressed();
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Supplies one option view per week name, reusing convertView when one is passed and styling
	 * it by focus state.
	 */
	private static final class WeekDayOptionAdapter implements
			ButtonGroup.ViewFactory {
		private Context context;
		private String[] weekNames;

		public WeekDayOptionAdapter(Context context, String[] weeks) {
			this.context = context;
			this.weekNames = weeks;
		}

		@Override
		public final View createView(int position, boolean isFocused,
				View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = (TextView) inflater.inflate(
						R.layout.editor_panel_option, parent, false);
			} else {
				view = (TextView) convertView;
			}
			if (isFocused) {
				view.setBackgroundResource(R.drawable.event_editor_option_focused);
				view.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				view.setBackgroundResource(R.drawable.event_editor_option_normal);
				view.setTextColor(context.getResources().getColor(
						R.color.editor_button_group_text_selected));
			}
			String weekName = weekNames[position];
			// The text is set only when it changes, avoiding needless relayout of reused views.
			if (!weekName.equals(view.getText())) {
				view.setText(weekName);
			}
			return view;
		}
	}

	/**
	 * Lists the flattened local or caldav calendars and highlights the selected index in the
	 * current calendar's color.
	 */
	static final class LocalCalendarAdapter extends
			BaseListAdapter<MCalendar> {
		private int selectedIndex;
		private int selectedColor;

		public LocalCalendarAdapter(Context context, List<MCalendar> calendars,
				int check, int color) {
			super(context, calendars);
			this.selectedIndex = check;
			selectedColor = color;
		}

		public final void setSelectedPosition(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			LocalCalendarViewHolder holder;
			if (convertView == null) {
				convertView = this.getInflater().inflate(
						R.layout.local_calendar_item, parent, false);
				holder = new LocalCalendarViewHolder();
				holder.accountNameView = (TextView) convertView
						.findViewById(R.id.account_name);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (LocalCalendarViewHolder) convertView.getTag();
			}
			MCalendar calendar = this.getItem(position);
			// An account header is shown on the first row of each run of rows with the same
			// account name, which works because createLocalCalendarSelector keeps each account's
			// calendars together.
			if (position == 0
					|| !TextUtils.equals(this.getItem(position - 1).accountName,
							calendar.accountName)) {
				holder.accountNameView.setVisibility(View.VISIBLE);
				holder.accountNameView.setText(calendar.accountName);
			} else {
				holder.accountNameView.setVisibility(View.GONE);
			}
			if (position == selectedIndex) {
				holder.nameView.setTextColor(selectedColor);
			} else {
				holder.nameView.setTextColor(Color.BLACK);
			}
			holder.nameView.setText(CalendarHelper.getCalendarDisplayName(
					this.getContext(), calendar));
			return convertView;
		}

		private final class LocalCalendarViewHolder {
			public TextView accountNameView;
			public TextView nameView;
		}
	}

	/**
	 * Lists the calendars of other categories; the selected row gets a solid color tag and colored
	 * text, and other rows get a pressed-state color drawable and black text.
	 */
	public static final class CalendarAdapter extends
			BaseListAdapter<ZCalendar> {
		private int selectedIndex;

		public CalendarAdapter(Context context,
				List<ZCalendar> calendars, int checkPos) {
			super(context, calendars);

			this.selectedIndex = checkPos;
		}

		public final void setSelectedPosition(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			CalendarViewHolder holder;
			if (convertView == null) {
				convertView = this.getInflater().inflate(R.layout.calendar_item, parent, false);
				holder = new CalendarViewHolder();
				holder.colorTagView = convertView.findViewById(R.id.color_tag);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (CalendarViewHolder) convertView.getTag();
			}
			ZCalendar calendar = this.getItem(position);

			if (position == this.selectedIndex) {
				holder.colorTagView.setBackgroundDrawable(new ColorDrawable(calendar.color));
				holder.nameView.setTextColor(calendar.color);
			} else {
				holder.colorTagView.setBackgroundDrawable(DrawUtils.createPressedDrawable(calendar.color));
				holder.nameView.setTextColor(Color.BLACK);
			}
			holder.nameView.setText(calendar.name);
			return convertView;
		}

		private final class CalendarViewHolder {
			public TextView nameView;
			public View colorTagView;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventLogger.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventLogger.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryReporter.initFlurry(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (updateWidget) {
			BaseMonthlyCalendarWidget.refreshAllStoredDates(this);
			TodoListWidget.refreshList(this);
		}
		FlurryReporter.endFlurrySession(this);
	}
}
