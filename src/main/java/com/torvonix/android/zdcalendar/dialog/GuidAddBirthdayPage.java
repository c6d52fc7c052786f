/*
 * First guide page: it collects a phone number and a birthday, saves them once, creates a birthday
 * event, and plays a scanning spinner while a background load runs. init, which is called from the
 * GuidPage constructor, inflates the layout, wires the listeners and seeds dateParts with a
 * default date or with the synced account's birthday and phone. addBirthday validates the input,
 * does the one-time save, then starts the spinner and a BirthdayLoadRunnable thread. PageHandler
 * receives the loaded MenuGroup and either resets the spinner with a no-network toast or reports
 * page 0 to the listener. dateParts holds decimal strings with a 1-based month and an optional
 * "lunar" flag.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.calendartable.util.CalendarUtil;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.fragment.DatePickerDialog;
import com.torvonix.android.zdcalendar.template.BirthdayEventEditorActivity;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.model.MenuGroup;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.common.screen.InputValidator;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GuidAddBirthdayPage extends GuidPage {

	/**
	 * Stays null until PageHandler receives a message; a null result from the loader is treated as
	 * a network failure.
	 */
	private MenuGroup birthdayModel;
	Clock clock;
	HashMap<String, String> dateParts;

	EditText phoneEdit;
	TextView birthdayText;
	private View addButton;
	private View skipButton;

	View glassImage;
	View scanImage;

	AppPreferences clockManager;
	DatePickerDialog datePicker;
	View popupPlaceholder;
	/**
	 * True only after a picker choice (updateAddButtonState) or a synced birthday in init;
	 * addBirthday refuses to save without it.
	 */
	boolean dateSelected;
	/**
	 * Stops a second tap from starting another spinner and loader thread while one is running;
	 * PageHandler clears it.
	 */
	boolean animating;

	/**
	 * Field initializers run after GuidPage's constructor has already called init, so handler is
	 * still null inside init.
	 */
	Handler handler = new PageHandler(this);

	/**
	 * Static, holding only a WeakReference, so a queued message does not keep the page alive; if
	 * the page is gone, the message is dropped.
	 */
	static final class PageHandler extends Handler {

		WeakReference<GuidAddBirthdayPage> pageRef;

		PageHandler(GuidAddBirthdayPage page) {
			pageRef = new WeakReference<GuidAddBirthdayPage>(page);
		}

		@Override
		public final void handleMessage(Message msg) {
			GuidAddBirthdayPage page = pageRef.get();
			if (page != null) {
				// Cleared on both outcomes so a later tap can start another attempt.
				page.animating = false;
				page.birthdayModel = (MenuGroup) msg.obj;
				// With no listener set, the result is stored but the views are left as they are.
				if (page.listener != null) {
					// A null result resets the spinner and mask exactly as hideScanning does.
					if (page.birthdayModel == null) {
						page.scanImage.setVisibility(View.INVISIBLE);
						page.glassImage.setVisibility(View.INVISIBLE);
						page.scanImage.clearAnimation();

						page.popupPlaceholder.setBackgroundResource(android.R.color.transparent);
						Toast.makeText(page.getContext(), R.string.no_network, Toast.LENGTH_LONG).show();
					} else {
						// Success reports index 0, which is this page's own index.
						page.listener.onPageSelected(0);
					}
				}
			}
		}
	}

	public GuidAddBirthdayPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Joins each part with its localized suffix, e.g. ("1994","5","15") gives "1994", common_year,
	 * "5", common_month, "15", common_day concatenated.
	 */
	final String formatBirthday(String year, String month, String day) {
		return String.format("%s%s%s%s%s%s", year, getContext().getString(R.string.common_year),
				month, getContext().getString(R.string.common_month), day, getContext().getString(R.string.common_day));
	}

	/**
	 * The picker is built once and reused; every call re-seeds it from the current dateParts.
	 */
	void showDatePicker() {
		if (datePicker == null) {
			DatePickerDialog.DatePickerOptions params = new DatePickerDialog.DatePickerOptions();
			params.title = getContext().getString(R.string.select_birthday_date);
			params.callback = new BirthdayDatePickedListener(this);
			datePicker = new DatePickerDialog(getContext(), params);
		}
		// dateParts keeps months 1-12 but LunarCalendar takes a 0-based month, so "5" becomes 4.
		LunarCalendar date = new LunarCalendar(Integer.parseInt(dateParts.get("year")),
				Integer.parseInt(dateParts.get("month")) - 1, Integer.parseInt(dateParts.get("day")));
		CalendarUtil.normalize(date);
		datePicker.setDate(date, false);
		datePicker.show();
	}

	// 校验输入，保存生日并创建生日提醒，然后开始扫描动画
	void addBirthday() {
		// Checks run in order: both fields missing, then phone missing, then date missing, then
		// the phone failing isValidPhone with 86. The last branch also needs the birthday text to
		// be non-empty.
		String phone = phoneEdit.getText().toString();
		String birthday = birthdayText.getText().toString();
		if (TextUtils.isEmpty(phone) && !dateSelected) {
			Toast.makeText(getContext(), R.string.guid_add_birthday_input_correct_info, Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getContext(), R.string.guid_add_birthday_input_correct_phone, Toast.LENGTH_LONG).show();
		} else if (!dateSelected) {
			Toast.makeText(getContext(), R.string.guid_add_birthday_input_correct_date, Toast.LENGTH_LONG).show();
		} else if (!InputValidator.isValidPhone(86, phone)) {
			Toast.makeText(getContext(), R.string.guid_add_birthday_input_correct_phone, Toast.LENGTH_LONG).show();
		} else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(birthday)) {
			// The save runs only while no popularity clock UID is stored. Storing the new clock's
			// UID below makes this a one-time step, so repeat taps only restart the spinner.
			if (!StringUtils.isNotEmpty(clockManager.getPopularityClockUid())) {
				if (dateParts != null) {
					int year = Integer.parseInt(dateParts.get("year"));
					int month = Integer.parseInt(dateParts.get("month"));
					int day = Integer.parseInt(dateParts.get("day"));
					// The birthday is encoded with an "l-" or "s-" prefix and a 1-based month; a
					// solar 1994/5/15 becomes "s-1994-5-15", the same format getBirthdayString
					// produces.
					boolean lunar = "1".equals(dateParts.get("lunar"));
					LogicFactory.getBirthdayLogic(getContext()).setUserInfo(phone,
							lunar
							? String.format("l-%d-%d-%d", year, month, day)
							: String.format("s-%d-%d-%d", year, month, day));
					LogicFactory.getBirthdayLogic(getContext()).uploadBirthday();
				}
				clock = LogicFactory.getAlarmLogic(getContext()).createDefaultClock();
				clock.setName(getContext().getString(R.string.guid_birthday_clock_title_default));
				clock.setNote(getContext().getString(R.string.guid_birthday_clock_note_default));
				int year = Integer.parseInt(dateParts.get("year"));
				int month = Integer.parseInt(dateParts.get("month"));
				int day = Integer.parseInt(dateParts.get("day"));
				ZCalendar calendar = DataProviders.getCalendarStore(getContext())
						.getByUid("000000000000000000000000000000c00");
				Calendar instance = Calendar.getInstance();
				instance.set(Calendar.YEAR, year);
				// Calendar.MONTH is 0-based, so a stored month of 5 becomes 4. The time of day is
				// then cleared so the event starts at midnight.
				instance.set(Calendar.MONTH, month - 1);
				instance.set(Calendar.DAY_OF_MONTH, day);
				DateTimeUtils.clearTimeOfDay(instance);
				String accountName = getAccountName();
				// Falls back to the R.string.me text when getAccountName returns an empty string.
				String name = TextUtils.isEmpty(accountName) ? getContext().getResources().getString(R.string.me) : accountName;
				// Builds the editor's launch intent only to pull out its "event" parcelable, which
				// is then saved directly through the event DAO; the activity is not started.
				Event event = (Event) BirthdayEventEditorActivity.buildBirthdayIntent(getContext(),
						new Date(instance.getTimeInMillis()), name, calendar, true).getParcelableExtra("event");
				DataProviders.getEventDao(getContext()).onEventChanged(event);
				// This UID is what the check above tests, and getClock uses it later to look the
				// clock up again.
				AppPreferences.getInstance(getContext()).setPopularityClockUid(clock.getUuid());
				Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
				intent.putExtra("CalendarHandleAction", 2);
				intent.putExtra("calendar", calendar);
				// Sent through LocalBroadcastManager, so only receivers inside this app process
				// see the calendar change.
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			}
			if (!animating) {
				animating = true;
				scanImage.setVisibility(View.VISIBLE);
				glassImage.setVisibility(View.VISIBLE);
				popupPlaceholder.setBackgroundResource(R.color.guide_add_birthday_mask_color);
				// The spinner turns 0 to 359 degrees around its centre, 167 ms per turn, and
				// repeats until clearAnimation is called.
				AnimationSet set = new AnimationSet(true);
				RotateAnimation animation = new RotateAnimation(0.0F, 359.0F, Animation.RELATIVE_TO_SELF, 0.5F,
						Animation.RELATIVE_TO_SELF, 0.5F);
				animation.setDuration(167L);
				animation.setRepeatCount(Animation.INFINITE);
				animation.setAnimationListener(new BirthdayPageAnimationListener(this));
				set.setInterpolator(new LinearInterpolator());
				set.addAnimation(animation);
				scanImage.startAnimation(set);
				// The loader runs off the main thread; its result comes back through handler to
				// PageHandler.
				new Thread(new BirthdayLoadRunnable(this)).start();
			}
			// These stats are reported on every accepted tap, including taps where the save above
			// was skipped.
			StatsReporter.reportBirthdayImport("\u7b2c\u4e00\u9875", "\u624b\u673a\u53f7");
			StatsReporter.reportBirthdayImport("\u7b2c\u4e00\u9875", "\u65e5\u671f");
			StatsReporter.reportBirthdayImport("\u7b2c\u4e00\u9875", "\u6d4b\u4e00\u6d4b");
		}
	}

	/**
	 * Uses the stored strings as they are: with lunar "1" and 1990/1/2 it returns "l-1990-1-2".
	 */
	String getBirthdayString() {
		String year = dateParts.get("year");
		String month = dateParts.get("month");
		String day = dateParts.get("day");
		return "1".equals(dateParts.get("lunar")) ? String.format("l-%s-%s-%s", year, month, day)
				: String.format("s-%s-%s-%s", year, month, day);
	}

	/**
	 * A date was picked in the picker: the add button now saves it.
	 */
	void updateAddButtonState() {
		dateSelected = true;
	}

	void hideScanning() {
		scanImage.setVisibility(View.INVISIBLE);
		glassImage.setVisibility(View.INVISIBLE);
		scanImage.clearAnimation();
		popupPlaceholder.setBackgroundResource(android.R.color.transparent);
	}

	@Override
	protected final void init() {
		// On API 11 and later, when hosted by an Activity, the window pans so the focused field
		// stays visible above the soft keyboard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Context context = getContext();
			if (context instanceof Activity) {
				((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			}
		}
		LayoutInflater.from(getContext()).inflate(R.layout.guide_page_add_birthday, this);

		// Assumes the page lives in a FragmentActivity; any other context throws
		// ClassCastException here.
		clockManager = AppPreferences.getInstance((FragmentActivity) getContext());

		dateSelected = false;
		phoneEdit = (EditText) findViewById(R.id.phone);
		phoneEdit.setOnClickListener(new FocusClickListener(this));
		phoneEdit.setOnEditorActionListener(new BirthdayEditorActionListener(this));
		birthdayText = (TextView) findViewById(R.id.birthday);
		birthdayText.setOnClickListener(new BirthdayInputClickListener(this));

		addButton = findViewById(R.id.add);
		addButton.setOnClickListener(new BirthdayPageClickListener(this));
		skipButton = findViewById(R.id.skip);
		skipButton.setOnClickListener(new BirthdaySkipClickListener(this));

		scanImage = findViewById(R.id.scan_img);
		glassImage = findViewById(R.id.glass_img);

		popupPlaceholder = findViewById(R.id.birthday_popup_fragment_placehodler);

		dateParts = new HashMap<String, String>();
		Calendar calendar = Calendar.getInstance();
		// The default date is 30 years before the current year, on month 5 (1-based), day 15.
		dateParts.put("year", String.valueOf(calendar.get(Calendar.YEAR) - 30));
		dateParts.put("month", "5");
		dateParts.put("day", "15");

		RecordManager accountService = LogicFactory.getAccountService(getContext());
		// Only when the account service is syncing are the phone and birthday prefilled from its
		// user info.
		if (accountService.isSyncing()) {
			UserInfo userInfo = accountService.next();
			String birthdayStr = userInfo.getBirthday();
			String phone = userInfo.getPhone();
			if (StringUtils.isNotEmpty(phone)) {
				phoneEdit.setText(phone);
			}
			if (StringUtils.isNotEmpty(birthdayStr)) {
				// This local array shadows the dateParts field; the map is reached through
				// this.dateParts below.
				int[] dateParts = new int[5];
				// Passes next year as the default year. Slots 1, 2 and 3 are read as year, 0-based
				// month and day, and the month is shifted by 1 for storage.
				BirthdayEventEditorActivity.parseDateWithDefaultYear(birthdayStr, dateParts, Calendar.getInstance().get(Calendar.YEAR) + 1);
				final int year = dateParts[1];
				final int month = dateParts[2] + 1;
				final int day = dateParts[3];
				this.dateParts.put("year", String.valueOf(year));
				this.dateParts.put("month", String.valueOf(month));
				this.dateParts.put("day", String.valueOf(day));
				birthdayText.setTextColor(getResources().getColor(R.color.guid_page_text_color_normal));
				birthdayText.setText(formatBirthday(this.dateParts.get("year"), this.dateParts.get("month"), this.dateParts.get("day")));
				// A synced birthday counts as a selection, so the user can add without opening the
				// picker.
				dateSelected = true;
			}
		}
	}

	public final MenuGroup getBirthdayModel() {
		return birthdayModel;
	}

	/**
	 * When this page instance has not created a clock, it looks one up by the stored popularity
	 * clock UID.
	 */
	public final Clock getClock() {
		if (clock == null) {
			String uid = AppPreferences.getInstance(getContext()).getPopularityClockUid();
			return LogicFactory.getAlarmLogic(getContext()).getClockByKey(uid);
		}
		return clock;
	}

	@Override
	protected final int getPageIndex() {
		return 0;
	}
}
