/*
 * Shows one birthday occurrence, passed as the "instance" extra, and lets the user call, text,
 * edit or delete it. onCreate and onNewIntent both hand the intent to bindInstance, which fills
 * the shared fields (instance, event, personName, birthday, constellation, contact) and writes
 * every view. The static helpers read those fields later, when the shared click listener, the
 * popup or the delete dialog calls back into them. Deleting sends an event-changed broadcast and
 * then leaves through exitToHome. Astrology data comes from a separate task and is handed to
 * showAstrology.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.i18n.phonenumbers.Phonenumber;
import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.event.recurrence.RecurrenceManager;
import com.torvonix.android.zdcalendar.template.BirthdayEventEditorActivity;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ClockUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.Horoscope;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.model.Clock;
import com.torvonix.android.zdclock.schedule.InvalidLoopGapException;
import com.torvonix.android.zdclock.util.TimeFormatUtils;
import com.torvonix.common.screen.LunarCalendar;
import com.torvonix.common.screen.DateUtils.InvalidDateException;

import java.util.Calendar;
import java.util.Date;

public class BirthdayEventDetailActivity extends EventDetailBaseActivity {

    /**
     * One listener instance, built around this activity, is attached to the title bar, the bottom
     * bar, the zodiac text and every popup item, so all taps on this screen go through it.
     */
    View.OnClickListener clickListener = new DetailActionClickListener(this);

    String personName;
    Date birthday;

    /**
     * Null for a lunar birthday whose year is ignored. When it is null or empty, the constellation
     * section is hidden and no astrology load is started.
     */
    String constellation;
    /**
     * Null when the stored phone could not be parsed; getPhoneNumberText turns that into an empty
     * string.
     */
    Phonenumber.PhoneNumber contact;

    /**
     * Created on the first showMorePopup call and reused after that. While it is showing,
     * onKeyDown lets back close it instead of leaving the screen.
     */
    PopupWindow morePopup;
    Event event;
    Instance instance;

    /**
     * getCallingActivity is non-null only when this screen was started with
     * startActivityForResult, so a plain start always goes to the main screen. If one of the three
     * calendar screens started it for a result, it just finishes so that screen shows again. Reads
     * instance.time, so it must run only after bindInstance has succeeded.
     */
    final void exitToHome() {
        boolean toHome = true;
        ComponentName c = getCallingActivity();
        if (c != null) {
            String name = c.getClassName();
            if (name.equals(ZDCalendarActivity.class.getName())
                    || name.equals(EventListActivity.class.getName())
                    || name.equals(BirthdayEventListActivity.class.getName())) {
                toHome = false;
            }
        }
        if (toHome) {
            // Opens the main calendar focused on this occurrence's time, without the splash.
            Intent i = CalendarUtils.createMainActivityIntent(BirthdayEventDetailActivity.this);
            i.putExtra("showSplash", false);
            i.putExtra("ExtraFocusTime", instance.time);
            i.putExtra("jumpFrom", "LogAlready");
            startActivity(i);
        }
        finish();
    }

    /**
     * Inflates and configures the popup once. The -1 sizes are MATCH_PARENT, so the popup covers
     * the whole window. The background container is wired to the same listener as delete and edit,
     * so taps outside the two items reach the listener too.
     */
    static void showMorePopup(BirthdayEventDetailActivity activity, View anchor) {
        if (activity.morePopup == null) {
            View content = LayoutInflater.from(activity).inflate(R.layout.detail_more_action_layout, null);
            content.findViewById(R.id.pop_container).setOnClickListener(activity.clickListener);
            content.findViewById(R.id.delete).setOnClickListener(activity.clickListener);
            content.findViewById(R.id.edit).setOnClickListener(activity.clickListener);
            activity.morePopup = new PopupWindow(content, -1, -1, false);
            activity.morePopup.setBackgroundDrawable(null);
            activity.morePopup.setAnimationStyle(R.style.DetailPopupAnimation);
            // A non-focusable popup does not take key events, so the back key still reaches
            // onKeyDown, which closes the popup.
            activity.morePopup.setFocusable(false);
            activity.morePopup.setTouchable(true);
            activity.morePopup.setOutsideTouchable(false);
        }
        activity.morePopup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /**
     * A null fortune means loading failed. Only the failure tip is shown then, and the content
     * layout's visibility is left as it was.
     */
    static void showAstrology(BirthdayEventDetailActivity activity, Horoscope.DailyHoroscope fortune) {
        if (fortune != null) {
            activity.findViewById(R.id.astrology_layout).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.astrology_fail_tip).setVisibility(View.GONE);
            ((TextView) activity.findViewById(R.id.astrology))
                    .setText(activity.getString(R.string.x_yunshi, activity.constellation));
            ((TextView) activity.findViewById(R.id.lucky_num))
                    .setText(activity.getString(R.string.lucky_num_x, fortune.luckNum));
            LinearLayout starLayout = (LinearLayout) activity.findViewById(R.id.star_layout);
            // Example: allStar 3 lights children 0 to 2 and greys 3 and 4. Values above 5 light
            // all five, and 0 or less lights none. star_layout must hold at least five ImageView
            // children.
            int stars = fortune.allStar;
            // five star icons, the first "stars" of them lit
            for (int i = 0; i < 5; i++) {
                ((ImageView) starLayout.getChildAt(i))
                        .setImageResource(i < stars ? R.drawable.star_bright : R.drawable.star_gray);
            }
        } else {
            activity.findViewById(R.id.astrology_fail_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when the extra is missing or is not a birthday, before any view is touched.
     * onCreate then finishes, and onNewIntent keeps its old intent. The instance and event fields
     * are assigned before these checks.
     */
    private boolean bindInstance(Intent intent) {
        instance = (Instance) intent.getParcelableExtra("instance");

        if (instance == null) {
            return false;
        }
        event = instance.event;
        if (!EventUtils.isBirthdayEvent(event)) {
            return false;
        }

        personName = event.personName;
        if (personName == null) {
            personName = "";
        }

        // Midnight today, local time. With the year moved forward one step, the accepted window
        // runs from today's midnight up to, but not including, the same midnight one year later.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);

        long today = c.getTimeInMillis();
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 1);
        long nextYear = c.getTimeInMillis();

        // An occurrence from last month, or one a year or more ahead, is moved to the next
        // birthday from today.
        if (instance.time < today || instance.time >= nextYear) {
            // Clearing last-triggered and setting the reference to today makes the recurrence
            // clock compute the first trigger from today onward. If either exception is thrown,
            // instance.time keeps its out-of-range value.
            Clock clock = RecurrenceManager.getInstance().createTask(event);
            clock.setLastTriggered(0);
            clock.setReferenceTime(today);

            try {
                instance.time = ClockUtils.computeNextAlarmTime(clock);
            } catch (InvalidLoopGapException e) {
                e.printStackTrace();
            } catch (InvalidDateException e) {
                e.printStackTrace();
            }
        }

        // handle birthday
        birthday = event.startDate;
        if (event.lunar && event.ignoreYear > 0) {
            constellation = null;
        } else {
            constellation = Horoscope.getConstellationName(this, birthday);
        }

        // The country code serves as the default region when parsing numbers written without an
        // international prefix.
        String account = ContactsUtils.getCountryCode(this);
        contact = ContactsUtils.parsePhoneNumber(event.phone, account);

        findViewById(R.id.title_right_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.save_calendar).setVisibility(View.GONE);
        findViewById(R.id.title_right_image).setVisibility(View.VISIBLE);
        (((TextView)findViewById(R.id.topbarTitle))).setText(R.string.detail);

        // The person name is compared with the localized "me" string. For the user's own birthday,
        // the SMS/phone bar is hidden.
        if (!TextUtils.equals(event.personName, getString(R.string.me))) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sms).setOnClickListener(clickListener);
            findViewById(R.id.phone).setOnClickListener(clickListener);
        } else {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(constellation)) {
            findViewById(R.id.constellation_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.constellation_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.constellation_click_view).setOnClickListener(clickListener);

            // The astrology load starts only when a constellation name exists; its result arrives
            // later through showAstrology.
            new AstrologyLoadTask(this).execute();
        }

        ((TextView)findViewById(R.id.name)).setText(
                ViewUtils.ellipsizeTextByPaint(personName, ((TextView)findViewById(R.id.name)).getPaint(), 12));
        // The name line allows 12 units when ellipsizing, while the gap sentence below allows 8.
        TextView textView = (TextView) findViewById(R.id.birthday);
        StringBuffer sb = new StringBuffer();
        // When the year is ignored, the date is formatted without a year.
        boolean withoutYear = event.ignoreYear > 0;
        if (event.lunar) {
            LunarCalendar lunarCalendar = new LunarCalendar(birthday);
            sb.append(withoutYear ? CalendarUtils.formatLunarDate(BirthdayEventDetailActivity.this, lunarCalendar)
                    : CalendarUtils.formatLunarWithRun(BirthdayEventDetailActivity.this, lunarCalendar, true));
        } else {
            sb.append(DateTimeUtils.formatDate(birthday, withoutYear ? "MM-dd" : "yyyy-MM-dd"));
        }
        if (!TextUtils.isEmpty(constellation)) {
            sb.append(" ").append(constellation);
        }

        textView.setText(sb.toString());

        textView = ((TextView)findViewById(R.id.zodiac));
        // The zodiac animal depends on the birth year, so it is hidden when the year is ignored.
        boolean shouldDisplay = event.ignoreYear <= 0;
        if (shouldDisplay) {
            textView.setText(getString(R.string.shu, CalendarUtils.getChineseZodiac(BirthdayEventDetailActivity.this, birthday)));
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(clickListener);
        } else {
            textView.setVisibility(View.GONE);
        }

        textView = (TextView) findViewById(R.id.next_time);
        // The next occurrence is always shown with its year, whatever ignoreYear says.
        textView.setText(DateTimeUtils.formatDate(new Date(instance.time), "yyyy-MM-dd"));

        textView = (TextView) findViewById(R.id.gap_desc);
        // A gap of 0 days picks the "today" wording. Both templates are filled with
        // EventUtils.NAME_SLOT as a placeholder, and splitAtAgeMarker puts in the ellipsized name
        // and splits the text around the age position.
        int days = SimpleDate.daysBetween(SimpleDate.today(), SimpleDate.fromMillis(instance.time));
        TextPaint paint = ((TextView)findViewById(R.id.gap_desc)).getPaint();
        String name = ViewUtils.ellipsizeTextByPaint(personName, paint, 8);
        String s = days == 0
                ? getString(R.string.birthday_detail_gap_desc_today, EventUtils.NAME_SLOT)
                : getString(R.string.birthday_detail_gap_desc, EventUtils.NAME_SLOT);

        String[] parts = EventUtils.splitAtAgeMarker(s, name);
        int age = EventUtils.getAge(instance);
        SpannableString ss;
        // A negative age, as from getAge, means no age text. Otherwise the age is placed between
        // the two parts and colored. Example: with parts[0] of length 10 and ageText of length 4,
        // the span covers characters 10 to 14.
        if (age < 0) {
            ss = new SpannableString(parts[0] + parts[1]);
        } else {
            String ageText = getString(R.string.x_age, age);
            ss = new SpannableString(parts[0] + ageText + parts[1]);
            int color = getResources().getColor(R.color.birthday_event_list_head_age);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            ss.setSpan(fcs, parts[0].length(), parts[0].length() + ageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(ss);

        textView = (TextView) findViewById(R.id.gap_day);
        int gap = SimpleDate.daysBetween(SimpleDate.today(), SimpleDate.fromMillis(instance.time));
        String text = null;
        if (gap == 0) {
            text = getString(R.string.today);
            textView.setText(text);
        } else {
            // pos is the digit count of gap. For gap 23, pos is 2, so everything after the first
            // two characters of the x_day text is drawn at half size. This relies on the formatted
            // string starting with the number.
            int pos = Integer.toString(gap).length();
            SpannableString ss2 = new SpannableString(getString(R.string.x_day, gap));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            ss2.setSpan(sizeSpan, pos, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(ss2);
        }

        ImageView imageView = (ImageView) findViewById(R.id.sex);
        // 性别图标
        switch (event.sex){
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.birthday_detail_icon_male);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.birthday_detail_icon_female);
                break;
            // Only 1 (male icon) and 2 (female icon) show an image; any other value hides the
            // view.
            default:
                imageView.setVisibility(View.GONE);
                break;
        }

        imageView = (ImageView) findViewById(R.id.icon);
        // The icon is tinted with the color of the calendar that owns the event, looked up by its
        // uid.
        ZCalendar calendar = DataProviders.getCalendarStore(this).getByUid(event.calendarUid);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.event_detail_icon_radius);
        imageView.setImageDrawable(EventUtils.createEventIconSized(this,
                event.iconPath, calendar.color,  event.iconStyle, iconSize));

        textView = (TextView) findViewById(R.id.ahead_of_time);
        // The reminder line appears only for a positive lead time, formatted as a duration.
        if (event.reminderMillis > 0) {
            textView.setText(getString(R.string.ahead_x,
                    TimeFormatUtils.formatDuration(BirthdayEventDetailActivity.this, event.reminderMillis)));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        findViewById(R.id.topbarBackBtn).setOnClickListener(clickListener);
        findViewById(R.id.title_right_btn).setOnClickListener(clickListener);

        String jumpFrom = intent.getStringExtra("jumpFrom");
        String key = null;
        // Only the "BirthdayEvent" source logs a launch-method event; any other or missing
        // jumpFrom value logs nothing.
        if ("BirthdayEvent".equals(jumpFrom)) {
            key = "生日事件";
        }
        if (key != null) {
            EventLogger.logEventValue("日历启动方式", key);
        }

        return true;
    }

    /**
     * Deletes through the provider for the event's type. Then, before leaving, it sends an in-app
     * broadcast carrying the calendar uid, so receivers registered for that action learn which
     * calendar changed.
     */
    static void deleteEvent(BirthdayEventDetailActivity activity) {
        DataProviders.getProvider(activity, activity.event.type).deleteEvent(activity.event);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        intent.putExtra("CalendarUid", activity.event.calendarUid);
        intent.putExtra("IsCalendarJump", false);
        broadcastManager.sendBroadcast(intent);
        activity.exitToHome();
    }

    static String getPhoneNumberText(BirthdayEventDetailActivity activity) {
        // Returns only the national number, without the country code, or an empty string when
        // parsing failed.
        return activity.contact == null ? "" : Long.toString(activity.contact.getNationalNumber());
    }

    static void trackAction(String action) {
        EventLogger.logKeyValue("事件详情行为分布", "生日事件", action);
    }

    /**
     * Passes the instance and a from-detail flag to the editor. update_widget and back_to_launcher
     * are forwarded only when this activity's own intent set them to true. This screen stays on
     * the back stack.
     */
    static void openEditor(BirthdayEventDetailActivity activity) {
        ZCalendar calendar = DataProviders.getCalendarStore(activity).getByUid(activity.event.calendarUid);
        Intent intent = BirthdayEventEditorActivity.newEditIntent(activity, activity.event, calendar);
        intent.putExtra("instance", activity.instance);
        intent.putExtra("from_detail", true);
        if (activity.getIntent().getBooleanExtra("update_widget", false)) {
            intent.putExtra("update_widget", true);
        }
        if (activity.getIntent().getBooleanExtra("back_to_launcher", false)) {
            intent.putExtra("back_to_launcher", true);
        }
        activity.startActivity(intent);
    }

    /**
     * Deletion happens only through the positive button's listener. Cancel, or a touch outside the
     * dialog, just closes the dialog.
     */
    static void confirmDelete(BirthdayEventDetailActivity activity) {
        String message = activity.getString(R.string.delete_event_tip,
                activity.getString(R.string.x_birthday, activity.personName));
        Dialog dialog = DialogFactory.createBuilder(activity).setTitle(R.string.prompt)
                .setMessage(message).setPositiveButton(R.string.delete, new DeleteConfirmClickListener(activity))
                .setNegativeButton(R.string.cancel, null).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindInstance, which looks up and fills its views.
        setContentView(R.layout.birthday_event_detail);
        if (!bindInstance(getIntent())) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The first back press only closes an open popup. The next one leaves through exitToHome
        // and logs the action. Returning true in both cases stops the default back handling from
        // also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean dismissMorePopup = false;
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                dismissMorePopup = true;
            }
            if (!dismissMorePopup) {
                exitToHome();
                trackAction("返回");
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any notification tied to the intent is cancelled first. The new intent replaces
        // getIntent only when it binds, so later extra checks such as in openEditor read the
        // intent that was actually shown.
        NotificationHelper.cancelNotifFromIntent(getApplicationContext(), intent);
        if (intent != null && bindInstance(intent)) {
            setIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs a page view each time the screen becomes visible, including on return from the
        // editor.
        EventLogger.logKeyValue("页面展示", "行为", "生日事件详情");
    }
}
