/*
 * Edits a birthday event. The static builders wrap a new or existing Event and its calendar into
 * an Intent, and onCreate fills the name, phone, sex, icon, birthday, alarm and reminder views
 * from editingEvent. Picker panels report back through onPanelResult and started activities
 * through onActivityResult; both write into editingEvent and refresh the matching view. canSave
 * checks the name, date and phone before a save, onBeforeSave logs the final state, and
 * onAfterSave sends changed contact data to RelationshipService when a phone is set. The tracking
 * flags cleared in the shown callbacks let trackEditAction log the first edit of each kind.
 */
package com.torvonix.android.zdcalendar.template;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.Phonenumber;
import com.torvonix.common.screen.InputValidator;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.android.common.FileUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SelectContactsActivity;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.config.DefaultTemplateSetting;
import com.torvonix.android.zdcalendar.dialog.DatePickerFragment2;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.PickerFragment;
import com.torvonix.android.zdcalendar.dialog.PreTimeListPanel;
import com.torvonix.android.zdcalendar.dialog.RelativesNameGridFragment;
import com.torvonix.android.zdcalendar.dialog.RelativesNameHorizontalFragment;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.RoundedBitmapDrawable;
import com.torvonix.android.zdclock.logic.image.ImageUtils;
import com.torvonix.android.zdclock.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayEventEditorActivity extends BaseTemplateEditorActivity {
	
	/**
	 * Holds the country code from ContactsUtils.getCountryCode, used as the region when onCreate
	 * parses the stored phone.
	 */
	private String accountName;
	/**
	 * Relative-name suggestions for panels 8 and 9; onCreate removes names that already have a
	 * birthday event.
	 */
	private List<String> relativeNames;
	private TextView birthdayView;
	private TextView preTimeView;
	private TextView alarmTimeView;
	private ImageView sexImageView;
	private TextView sexTextView;
	private EditText nameEdit;
	private EditText phoneEdit;
	private ImageView iconView;
	
	/**
	 * National number and country dial code split from editingEvent.phone in onCreate; a
	 * phoneNumber of 0 means no phone, and phoneType falls back to the default country's dial code
	 * when parsing yields none.
	 */
	long phoneNumber;
	int phoneType;
	/**
	 * Read by the request-18 result to locate the captured image.
	 */
	Uri imageUri;

	public static Intent newEditIntent(Context context, Event event, ZCalendar calendar) {
		Intent intent = new Intent(context, BirthdayEventEditorActivity.class);
		intent.putExtra("event", event);
		intent.putExtra("calendar", calendar);
		return intent;
	}
	
	/**
	 * New-birthday variant with no name and finalUse false, so a birthday in the current or a
	 * later year is replaced by a default date.
	 */
	public static Intent newBirthdayIntent(Context context, Date birthday, ZCalendar calendar) {
		return buildBirthdayIntent(context, birthday, null, calendar, false);
	}
	
	/**
	 * Builds a fresh yearly birthday event and wraps it in an edit Intent. A null birthday throws
	 * IllegalArgumentException, and a null calendar falls back to the main calendar. The passed
	 * Date object is changed in place and becomes the event's startDate, so the caller's Date
	 * moves too.
	 */
	public static Intent buildBirthdayIntent(Context context, Date birthday, String name,
			ZCalendar calendar, boolean finalUse) {
		if (birthday == null) {
			throw new IllegalArgumentException();
		}
		if (calendar == null) {
			calendar = CalendarHelper.loadMainCalendar(context);
		}
		
		Event event = new Event();
		event.uid = null;
		Calendar cal = Calendar.getInstance();
		final int curYear = cal.get(Calendar.YEAR);
		cal.setTime(birthday);
		// Unless finalUse is set, a birthday whose year is the current year or later is reset to 1
		// January 1985; for example, today's date yields 1985-01-01.
		if (!finalUse && curYear <= cal.get(Calendar.YEAR)) {
			cal.set(1985, Calendar.JANUARY, 1);
		}
		DateTimeUtils.clearTimeOfDay(cal);
		// Start is midnight of the birthday plus BIRTHDAY_DEFAULT_PRETIME, so the time of day
		// comes from that offset.
		birthday.setTime(cal.getTimeInMillis() + DefaultTemplateSetting.BIRTHDAY_DEFAULT_PRETIME);
		event.startDate = birthday;
		// A null name gives a title of just the birthday suffix string.
		event.title = (name == null ? "" : name) + context.getString(R.string.ping_birthday);
		event.allDay = 0;
		event.calendarUid = calendar.uid;
		event.id = null;
		event.iconPath = "6";
		
		// A rule with only the YEARLY frequency set makes the event repeat every year.
		RecurrenceRule rule = new RecurrenceRule();
		rule.frequency = "YEARLY";
		event.rrule = rule.toString();
		event.personName = name;
		event.eventType = 6;
		
		return newEditIntent(context, event, calendar);
	}
	
	/**
	 * Sets the text and moves the cursor to its end. A null view is ignored, and null or empty
	 * text skips the selection call.
	 */
	private static void setTextAndSelectEnd(EditText editText, String text) {
		if (editText == null) {
			return;
		}
		editText.setText(text);
		if (!TextUtils.isEmpty(text)) {
			editText.setSelection(text.length());
		}
	}
	
	/**
	 * Each tracking flag starts true, and the callbacks here clear their flag right after its
	 * first log, so later edits of that kind are not logged again.
	 */
	boolean phoneTracked = true;
	boolean sexDialogShown = true;
	private boolean alarmTracked = true;
	boolean moreTracked = true;
	private boolean preTimeTracked = true;
	private boolean calendarViewTracked = true;
	boolean calendarChangeTracked = true;
	
	/**
	 * Logs one edit action under an add or edit label chosen by isExistingEvent, but only while
	 * tracked is true.
	 */
	void trackEditAction(String extra, boolean tracked) {
		if (tracked) {
			EventLogger.logKeyValue("生日事件操作行为", isExistingEvent ? "编辑行为" : "添加行为", extra);
		}
	}

	/**
	 * Item clicks go to GenderDialogListener; a touch outside dismisses the dialog.
	 */
	void showSexDialog() {
		AlertDialog.Builder builder = DialogFactory.createBuilder(this);
		builder.setItems(R.array.user_sex_items, new GenderDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The chosen icon source is handled by PhotoPickerDialogListener; cancel and outside touches
	 * just close the dialog.
	 */
	void showSetIconDialog() {
		AlertDialog.Builder builder = DialogFactory.createBuilder(this);
		PhotoPickerDialogListener listener = new PhotoPickerDialogListener(this);
		Dialog dialog = builder.setTitle(getString(R.string.set_usr_img))
				.setNegativeButton(R.string.cancel, null)
				.setItems(R.array.set_usr_img_items, listener).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The event is all-day when there is no reminder offset or the offset is a whole day or more.
	 * For example, 0 ms or 86,400,000 ms count as all-day, and a 2-hour offset does not.
	 */
	@Override
	protected final boolean isAllDayEvent() {
		return preTimeSetting.millis == 0 || preTimeSetting.millis >= DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * Logs the calendar view once, on the first content reset.
	 */
	@Override
	protected final void onContentReset() {
		trackEditAction("日历", calendarViewTracked);
		calendarViewTracked = false;
	}
	
	/**
	 * Extends the base check with the phone, sex and lunar-flag comparisons.
	 */
	@Override
	protected final boolean hasUnsavedChanges() {
	    boolean sexChanged = originalEvent.sex != editingEvent.sex;
        boolean dateChanged = originalEvent.lunar != editingEvent.lunar;
		return super.hasUnsavedChanges() || hasPhoneChanged() || dateChanged || sexChanged;
	}

    /**
     * Logs the state before saving. Sex 1 and 2 map to two labels and any other value to the
     * unfilled label. The alarm label stays the default one while alarmTracked is still true, that
     * is while the alarm panel has never returned a result.
     */
    @Override
    protected final void onBeforeSave() {
        String sex = "未填写";
        switch (editingEvent.sex) {
            case 1:
                sex = "男";
                break;
            case 2:
                sex = "女";
                break;
        }
        EventLogger.logKeyValue("生日事件状态", "性别", sex);
        EventLogger.logKeyValue("生日事件状态", "响铃时间", alarmTracked ? "默认" : "其他");
        EventLogger.logKeyValue("生日事件状态", "提前", editingEvent.reminderMillis == 0 ? "不提前" : "其他");
        EventLogger.logKeyValue("生日事件状态", "手机", TextUtils.isEmpty(editingEvent.phone) ? "无" : "有");
    }

	/**
	 * Only events with a phone are synced. The birthdays are compared after encoding, which is the
	 * same form later sent to the service.
	 */
	@Override
	protected final void onAfterSave() {
		if (!TextUtils.isEmpty(editingEvent.phone)) {
			// oldBirth is built from originalEvent and newBirth from editingEvent. The comparison
			// does not depend on that order.
			String oldBirth = DateTimeUtils.encodeLunarOrSolar(originalEvent.lunar, originalEvent.ignoreYear <= 0, new LunarCalendar(originalEvent.startDate));
			String newBirth = DateTimeUtils.encodeLunarOrSolar(editingEvent.lunar, editingEvent.ignoreYear <= 0, new LunarCalendar(editingEvent.startDate));
			boolean isChangedDate = !TextUtils.equals(oldBirth, newBirth);
			boolean isChangedName = !TextUtils.equals(editingEvent.title, originalEvent.title);
			if (isChangedDate || isChangedName || hasPhoneChanged()) {
				// The service receives the split phone fields, the person name and the new encoded
				// birthday.
				ContactsUtils.BasicInfo savedPhoneInfo = new ContactsUtils.BasicInfo();
				savedPhoneInfo.countryCode = phoneType;
				savedPhoneInfo.phoneNumber = phoneNumber;
				savedPhoneInfo.name = editingEvent.personName;
				savedPhoneInfo.birthday = newBirth;
				Intent intent = new Intent(this, RelationshipService.class);
				intent.putExtra("UpdateSingleBasicInfo", true);
				intent.putExtra("BasicInfo", savedPhoneInfo);
				startService(intent);
			}
		}
	}
	
    @Override
    protected final boolean canSelectTime() {
        return false;
    }
	
	/**
	 * Panel 6 is the birthday date picker, given a clone of startDate so the picker works on its
	 * own Date object. Panels 8 and 9 show relativeNames in horizontal and grid form, and other
	 * types go to the base class.
	 */
	@Override
    protected final PickerFragment createPanel(int panelType) {
        PickerFragment panel;
        switch (panelType) {
            case 6:
                panel = DatePickerFragment2.newInstance((Date)editingEvent.startDate.clone(), 
                        editingEvent.lunar, editingEvent.ignoreYear > 0, soundPlayer);
                break;

            case 8:
                panel = RelativesNameHorizontalFragment.newInstance(relativeNames);
                break;

            case 9:
                panel = RelativesNameGridFragment.newInstance(relativeNames);
                break;

            default:
                panel = super.createPanel(panelType);
                break;
        }
        return panel;
    }

	@Override
	protected final void onPanelResult(int type, Object data) {
		switch (type) {
			case 8:
				if (data != null) {
					// From the horizontal list, an Integer result opens grid panel 9; any other
					// value is taken as the chosen name.
					if (data instanceof Integer) {
						showPanel(9);
					} else {
						setTextAndSelectEnd(nameEdit, data.toString());
					}
				}
				break;

			case 9:
				if (data != null) {
					// From the grid, an Integer opens the contact picker under request 100; any
					// other value is the name. Either way the panel closes.
					if (data instanceof Integer) {
						Intent intent = new Intent();
						intent.setClass(this, SelectContactsActivity.class);
						startActivityForResult(intent, 100);
					} else {
						setTextAndSelectEnd(nameEdit, data.toString());
					}
					hidePanel();
				}
				break;

            case 6:
                // The picker state sets the lunar and ignore-year flags. withDate then takes the
                // old start millis with the picked year, 0-based month and day, and the result
                // overwrites startDate in place.
                DatePickerFragment2.DatePickerState state = (DatePickerFragment2.DatePickerState) data;
                editingEvent.lunar = state.isLunar;
                editingEvent.ignoreYear = state.isIgnoreYear ? 1 : 0;
                LunarCalendar lunar = state.date;
                int year = lunar.get(Calendar.YEAR);
                int month = lunar.get(Calendar.MONTH);
                int day = lunar.get(Calendar.DAY_OF_MONTH);
                long time = DateTimeUtils.withDate(editingEvent.startDate.getTime(), year, month, day);
                editingEvent.startDate.setTime(time);
                updateBirthdayText();
                trackEditAction("生日", birthdayTracked);
                birthdayTracked = false;
                break;
                
            // The alarm and reminder panels only need their text refreshed, followed by a one-time
            // log.
            case 4:
                updateAlarmTimeText();
                trackEditAction("响铃时间", alarmTracked);
                alarmTracked = false;
                break;
                
            case 2:
                updatePreTimeText();
                trackEditAction("提前", preTimeTracked);
                preTimeTracked = false;
                break;
		}
	}
	
	/**
	 * Dispatches on the request code: 100 brings contact data, 17 a picked photo, 18 a captured
	 * photo and 19 the clipped icon.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 9:
				if (data != null) {
					editingEvent.personName = data.getStringExtra("phone");
				}
				break;

			case 100:
				if (data != null) {
					// Fields are copied only when present: a phone number above zero, a non-empty
					// icon path and a non-empty birthday key.
					ContactsUtils.BasicInfo info = data.getParcelableExtra("BasicInfo");
					BirthdayEventEditorActivity.setTextAndSelectEnd(nameEdit, info.name);
					
					String phone = null;
					if (info.phoneNumber > 0) {
						phone = String.valueOf(info.phoneNumber);
						phoneType = info.countryCode;
						phoneEdit.setText(phone);
					}
					
					if (!TextUtils.isEmpty(info.iconPath)) {
						editingEvent.iconPath = info.iconPath;
						updateIconView();
					}
					
					if (!TextUtils.isEmpty(info.birthday)) {
						// parseDateToFields fills infos as lunar flag, year, 0-based month, day
						// and ignore-year flag; for example, a yearless key sets infos[4] to 1 and
						// takes its year from getStartYear.
						int[] infos = new int[5];
						parseDateToFields(info.birthday, infos);
						
						Calendar cal = Calendar.getInstance();
						cal.setTime(editingEvent.startDate);
						// Only the date fields change, so the time of day of startDate is kept.
						cal.set(infos[1], infos[2], infos[3]);
						int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
						editingEvent.startDate = cal.getTime();
						editingEvent.ignoreYear = infos[4] == 1 ? 1 : 0;
						editingEvent.lunar = infos[0] == 1;
						updateBirthdayText();
					}
				}
				break;

			case 17:
				// A picked image is clipped by file path when it maps to a local file, and by URI
				// otherwise. A RuntimeException from starting the clip shows an error toast.
				if (data != null) {
					Uri imgUri = data.getData();
					File file = FileUtils.uriToFile(imgUri, BirthdayEventEditorActivity.this);
					try {
						if (file != null) {
							CalendarUtils.startClipPictureFromPath(this, file.getPath(), 2);
						} else {
							CalendarUtils.startClipPictureFromUri(this, imgUri, 2);
						}

					} catch (RuntimeException e) {
						ViewUtils.showToast(this, R.string.select_photo_error);
					}

				}
				break;

			case 18:
				// A captured image is located from imageUri and the result data, then clipped like
				// a picked one; an empty path does nothing.
				if (resultCode == RESULT_OK) {
					String imgPath = CalendarUtils.getPathFromUri(this, imageUri, data);
					if (StringUtils.isNotEmpty(imgPath)) {
						try {
							CalendarUtils.startClipPictureFromPath(this, imgPath, 2);
						} catch (RuntimeException e) {
							ViewUtils.showToast(this, R.string.select_photo_error);
						}
					}
				}

				break;

			case 19:
				// The clipper returns the image location under user_bitmap, and that location
				// becomes the icon URL.
				if (resultCode == RESULT_OK) {
					String imageUrl = data.getStringExtra("user_bitmap");
					if (StringUtils.isNotEmpty(imageUrl)) {
						editingEvent.iconPath = ImageUtils.buildImageUrl(imageUrl);
						updateIconView();
					}
				}
				break;
		}
	}
	
	/**
	 * Rebuilds the round icon from iconPath, the event's calendar color and eventType, sized by
	 * the editor icon dimension.
	 */
	private void updateIconView() {
		ZCalendar calendar = DataProviders.getCalendarStore(this).getByUid(editingEvent.calendarUid);
		int size = getResources().getDimensionPixelSize(R.dimen.event_editor_icon_radius);
		RoundedBitmapDrawable drawable = EventUtils.createEventIconSized(this, editingEvent.iconPath, 
				calendar.color, editingEvent.eventType, size);
		iconView.setImageDrawable(drawable);
	}
	
	/**
	 * Reveals the full form and hides the soft keyboard; existing events open this way straight
	 * away.
	 */
	final void expandEditor() {
        findViewById(R.id.show_all_layout).setVisibility(View.GONE);
        findViewById(R.id.more_layout).setVisibility(View.VISIBLE);
        CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
	}
	
	/**
	 * Shows the sex tag and text for sex 1 or 2; any other value hides both.
	 */
	final void refreshWeekDays() {
		sexImageView.setVisibility(View.VISIBLE);
		sexTextView.setVisibility(View.VISIBLE);
		switch (editingEvent.sex) {
			default:
				sexImageView.setVisibility(View.GONE);
				sexTextView.setVisibility(View.GONE);
				break;
			case 1:
				sexTextView.setText(R.string.man);
				sexImageView.setImageResource(R.drawable.man_selected);
				break;
			case 2:
				sexTextView.setText(R.string.woman);
				sexImageView.setImageResource(R.drawable.woman_selected);
				break;
		}
	}
	
	/**
	 * Cleared after the first date change is logged.
	 */
	private boolean birthdayTracked = true;
	
	/**
	 * Picks a format from the lunar flag and ignoreYear. A lunar date without a year uses
	 * formatLunarDate, and a lunar date with a year uses formatLunarWithRun. A solar date without
	 * a year uses the month-day pattern, and a solar date with a year uses formatLunarDate.
	 */
	private void updateBirthdayText() {
		boolean lunar = editingEvent.lunar;
		LunarCalendar cal = new LunarCalendar(editingEvent.startDate);
		String birthStr;
		
		if (lunar) {
			birthStr = editingEvent.ignoreYear > 0 ? CalendarUtils.formatLunarDate(this, cal) :
							CalendarUtils.formatLunarWithRun(this, cal, false);
		} else {
			birthStr = editingEvent.ignoreYear > 0 ? DateTimeUtils.formatDate(editingEvent.startDate, 
					getString(R.string.time_format_mm_dd)) : CalendarUtils.formatLunarDate(this, cal);
		}
		birthdayView.setText(birthStr);
	}
	
	/**
	 * Timed events show the start's HH:mm. Otherwise the hour comes from BIRTHDAY_DEFAULT_PRETIME
	 * by whole-hour division, so 34,200,000 ms gives 9, and the minute part comes from
	 * getMinuteOfHour.
	 */
	private void updateAlarmTimeText() {
		String alarmStr;
		if (editingEvent.allDay == 0) {
			alarmStr = DateTimeUtils.formatDate(editingEvent.startDate, "HH:mm");
		} else {
			int preHour = (int) (DefaultTemplateSetting.BIRTHDAY_DEFAULT_PRETIME / DateUtils.HOUR_IN_MILLIS);
			alarmStr = DateTimeUtils.formatHourMinute(preHour, 
					DateTimeUtils.getMinuteOfHour(DefaultTemplateSetting.BIRTHDAY_DEFAULT_PRETIME));
		}
		alarmTimeView.setText(alarmStr);
	}
	
	/**
	 * A preset reminder gets the ahead prefix when its minute count has an index above 0 in the
	 * preset list for the current all-day state; a custom reminder shows displayText. The view is
	 * set only when the text differs.
	 */
	private void updatePreTimeText() {
		String preTimeStr;
		if (preTimeSetting.isPreset) {
			int minutes = (int) (preTimeSetting.millis / DateUtils.MINUTE_IN_MILLIS);
			boolean isAhead = PreTimeListPanel.PreTimeSetting.indexOfMinutes(editingEvent.allDay == 1, minutes) > 0;
			preTimeStr = isAhead ? getString(R.string.ahead) + preTimeSetting.label : preTimeSetting.label;
		} else {
			preTimeStr = preTimeSetting.displayText;
		}
		if (!TextUtils.equals(preTimeStr, preTimeView.getText())) {
			preTimeView.setText(preTimeStr);
		}
	}
	
	/**
	 * Turns a date key into result[0..4]: lunar flag, year, 0-based month, day and ignore-year
	 * flag. result needs at least five slots. An empty key returns false and leaves result
	 * untouched.
	 */
	public static boolean parseDateToFields(String dateKey, int[] result) {
		if (TextUtils.isEmpty(dateKey)) {
			return false;
		}
		
		DateTimeUtils.parseDateKeyInto(dateKey, result);
		final int year = result[1];
		final int month = result[2];
		final int day = result[3];
		boolean isLunar = result[0] == 1;
		// A year of 0 means the key has no year. The year then comes from getStartYear, which
		// takes a 1-based month.
		boolean ignoreYear = year == 0;
		int newYear = ignoreYear ? DateTimeUtils.getStartYear(isLunar, month + 1, day) : year;
		// A lunar date is rebuilt as a LunarCalendar from the 1-based month, and the Calendar
		// fields read back from it replace the year, month and day.
		if (isLunar) {
			LunarCalendar lunar = new LunarCalendar(true, newYear, month + 1, day);
			newYear = lunar.get(Calendar.YEAR);
			int newMonth = lunar.get(Calendar.MONTH);
			int newDay = lunar.get(Calendar.DAY_OF_MONTH);
			result[1] = newYear;
			result[2] = newMonth;
			result[3] = newDay;
		} else {
			result[1] = newYear;
			result[2] = month;
			result[3] = day;
		}
		result[4] = ignoreYear ? 1 : 0;
		
		return true;
	}
	
	/**
	 * Works like parseDateToFields, except that a yearless key takes defaultYear. For example, a
	 * solar key with year 0, month 4 and day 12, given defaultYear 2000, sets result[1..4] to
	 * 2000, 4, 12 and 1.
	 */
	public static boolean parseDateWithDefaultYear(String dateKey, int[] result, int defaultYear) {
		if (TextUtils.isEmpty(dateKey)) {
			return false;
		}
		
		DateTimeUtils.parseDateKeyInto(dateKey, result);
		final int year = result[1];
		final int month = result[2];
		final int day = result[3];
		boolean isLunar = result[0] == 1;
		boolean ignoreYear = year == 0;
		int newYear = ignoreYear ? defaultYear : year;
		if (isLunar) {
			LunarCalendar lunar = new LunarCalendar(true, newYear, month + 1, day);
			newYear = lunar.get(Calendar.YEAR);
			int newMonth = lunar.get(Calendar.MONTH);
			int newDay = lunar.get(Calendar.DAY_OF_MONTH);
			result[1] = newYear;
			result[2] = newMonth;
			result[3] = newDay;
		} else {
			result[1] = newYear;
			result[2] = month;
			result[3] = day;
		}
		result[4] = ignoreYear ? 1 : 0;
		
		return true;
	}
	
	private boolean hasPhoneChanged() {
		return !TextUtils.equals(editingEvent.phone, originalEvent.phone);
	}
	
	/**
	 * The trimmed phone text must equal phoneNumber as text, which is empty for 0, and a non-zero
	 * number must also pass InputValidator for phoneType. For example, number 0 with an empty
	 * field passes.
	 */
	private boolean canSavePhone() {
		String expect = phoneNumber == 0 ? "" : String.valueOf(phoneNumber);
		String actual = phoneEdit.getText().toString().trim();
		return TextUtils.equals(actual, expect) && (phoneNumber <= 0 || 
				InputValidator.isValidPhone(phoneType, expect));
	}

	/**
	 * Checks run in the order name, date, phone; the first failure shows its toast and returns
	 * false.
	 */
	@Override
	public final boolean canSave() {
		if (TextUtils.isEmpty(editingEvent.personName)) {
			ViewUtils.showToast(this, R.string.input_name);
			return false;
		} else {
			long date = editingEvent.startDate.getTime();
			// Builds midnight at the start of tomorrow by zeroing the time fields and adding one
			// day, so a birthday dated today or earlier is accepted.
			Calendar tomorrow = Calendar.getInstance();
			tomorrow.set(Calendar.MILLISECOND, 0);
			tomorrow.set(Calendar.SECOND, 0);
            tomorrow.set(Calendar.MINUTE, 0);
            tomorrow.set(Calendar.HOUR_OF_DAY, 0);
            tomorrow.setTime(new Date(tomorrow.getTimeInMillis() + DateUtils.DAY_IN_MILLIS));
			if (date >= tomorrow.getTimeInMillis()) {
				ViewUtils.showToast(this, R.string.wrong_birthday);
				return false;
			} else if (!canSavePhone()) {
				ViewUtils.showToast(this, R.string.phone_format_error);
				return false;
			}
		}
		return true;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The fixed relative names, minus those already used by birthday events, feed the name
		// panels.
		relativeNames = new ArrayList<String>(16);
		String[] fixed = getResources().getStringArray(R.array.relatives_names);
		for (String name : fixed) {
			relativeNames.add(name);
		}
		relativeNames.removeAll(DataProviders.getEventDao(this).getBirthdayNames());
		
		accountName = ContactsUtils.getCountryCode(this);
		if (TextUtils.isEmpty(editingEvent.phone)) {
			phoneNumber = 0;
		} else {
			// A failed parse leaves phoneNumber and phoneType unset, so phoneType then takes the
			// default dial code below.
			Phonenumber.PhoneNumber contact = ContactsUtils.parsePhoneNumber(editingEvent.phone, accountName);
			if (contact != null) {
				phoneType = contact.getCountryCode();
				phoneNumber = contact.getNationalNumber();
			}
		}
		 
		if (phoneType == 0) {
			phoneType = CalendarUtils.getDefaultCountryCode(this).dialCode;
		}
		
		birthdayView = (TextView) findViewById(R.id.birthday);
		preTimeView = (TextView) findViewById(R.id.pre_time);
		alarmTimeView = (TextView) findViewById(R.id.alarm_time);
		sexImageView = (ImageView) findViewById(R.id.sex_tag);
		sexTextView = (TextView) findViewById(R.id.sex_text);
		nameEdit = (EditText) findViewById(R.id.name);
		phoneEdit = (EditText) findViewById(R.id.phone);
		iconView = (ImageView) findViewById(R.id.icon);
		
		setTextAndSelectEnd(nameEdit, editingEvent.personName);
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
		ContactTouchListener touchListener = new ContactTouchListener(this);
		// The name and phone fields share one touch listener.
		nameEdit.setOnTouchListener(touchListener);
		
		phoneEdit.setText(phoneNumber > 0 ? String.valueOf(phoneNumber) : "");
		phoneEdit.setOnTouchListener(touchListener);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		
		refreshWeekDays();
		updateAlarmTimeText();
		updatePreTimeText();
		updateBirthdayText();
		updateIconView();
		
		BirthdayClickListener clickListener = new BirthdayClickListener(this);
		findViewById(R.id.sex_layout).setOnClickListener(clickListener);
		findViewById(R.id.icon_layout).setOnClickListener(clickListener);
		findViewById(R.id.select_phone).setOnClickListener(clickListener);
		findViewById(R.id.show_all_layout).setOnClickListener(clickListener);
		findViewById(R.id.birthday_layout).setOnClickListener(clickListener);
		findViewById(R.id.pre_time_layout).setOnClickListener(clickListener);
		findViewById(R.id.alarm_time_layout).setOnClickListener(clickListener);
		
		// Existing events open fully expanded; new ones start on relative-name panel 8.
		if (isExistingEvent) {
			expandEditor();
		} else {
			showPanelWithAnimation(8, false);
		}
    }

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
