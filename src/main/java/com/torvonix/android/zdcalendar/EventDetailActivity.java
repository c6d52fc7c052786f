/*
 * Shows one event occurrence passed in the "instance" extra. loadEvent resolves the occurrence's
 * calendar, fills the header, date, day-distance, title, recurrence and warning views, and enables
 * the edit and delete buttons according to the event's permission. Clicks go through onClick to a
 * delete confirmation dialog, to the editor, or to goBack, and the hardware back key also goes to
 * goBack. deleteEvent removes the event through its provider, broadcasts EVENT_CHANGED and leaves
 * through goBack. The activity owns the decoded header bitmap and recycles it when it is replaced
 * or destroyed.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.caldav.CaldavManager;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.Instance;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.fragment.BaseFragmentActivity;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DrawUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.EventDetailHeader;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class EventDetailActivity extends EventDetailBaseActivity implements
        View.OnClickListener {

    /**
     * Occurrence on screen. Each successful loadEvent sets it, and goBack, deleteEvent and onClick
     * read it, so those methods assume a load has already succeeded.
     */
    Instance instance;
    /**
     * Calendar of the shown event, resolved in loadEvent. For a bound Google calendar, its color
     * is replaced with the binding local calendar's color.
     */
    ZCalendar calendar;
    /**
     * Decoded header background owned by this activity. Each load replaces it, and onDestroy
     * recycles it.
     */
    private Bitmap headerBitmap;

    /**
     * 提醒或者详情界面返回主界面之一处理机制：
     * 
     * <pre>
     * 当从主界面点击进入详情界面时，回退时返回主界面；
     * 当从列表界面点击进入详情界面时，回退时返回列表界面；
     * 当从其它方式进入详情界面时，回退到主界面。
     * </pre>
     */
    final void goBack() {
        // Defaults to returning to the main screen, and only the three known callers below clear
        // it. getCallingActivity() is null unless this activity was started for a result, so any
        // other launch takes the main-screen path.
        boolean needBackMain = true;
        ComponentName componentName = getCallingActivity();
        if (componentName != null) {
            String targetActivity = componentName.getClassName();
            if (targetActivity.equals(ZDCalendarActivity.class.getName())
                    || targetActivity.equals(EventListActivity.class.getName())
                    || targetActivity.equals(BirthdayEventListActivity.class
                            .getName())) {
                needBackMain = false;
            }
        }
        if (needBackMain) {
            boolean mainActivityExists = false;
            String mainActivityName = ZDCalendarActivity.class.getName();
            // Scans the shared list of live activities. If a main activity is already on the
            // stack, finishing alone returns to it.
            Iterator<Activity> allActs = BaseFragmentActivity.activities.iterator();
            while (allActs.hasNext()) {
                Activity act = allActs.next();
                if (act.getClass().getName().equals(mainActivityName)) {
                    mainActivityExists = true;
                    break;
                }
            }
            if (!mainActivityExists) {
                // No main activity is alive, so one is started, focused on this occurrence's time,
                // before this screen finishes; otherwise back would leave the app.
                Intent i = CalendarUtils.createMainActivityIntent(this);
                i.putExtra("showSplash", false);
                i.putExtra("ExtraFocusTime", instance.time);
                i.putExtra("jumpFrom", "LogAlready");
                startActivity(i);
            }
        }
        // Runs on every path, so goBack always closes this screen.
        finish();
    }

    private void setButtonEnabled(int id, boolean enabled) {
        // A missing view is ignored. A disabled button also loses its listener, so its clicks
        // never reach onClick.
        View button = findViewById(id);
        if (button != null) {
            button.setEnabled(enabled);
            button.setOnClickListener(enabled ? this : null);
        }
    }

    // 删除事件，通知其它界面刷新后返回
    void deleteEvent() {
        Event event = instance.event;
        // Google calendar events are first routed to the CalDAV store with their tag, and the uid is marked "changed" for CalDAV.
        // This runs before the local delete, while the event still exists.
        if (CalendarHelper.isGoogleCalendar(calendar)) {
            Context context = getApplicationContext();
            EventUtils.syncCaldavEvent(context, event, calendar);
            CaldavManager.getInstance(context).setEventState(event.uid, "changed");
        }
        // The provider is chosen by event type, so the delete goes to the store that holds this
        // kind of event.
        DataProviders.getProvider(this, event.type).deleteEvent(event);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Receivers of EVENT_CHANGED, such as EventListActivity and this activity's base-class
        // receiver, learn which calendar changed. goBack runs only after the broadcast has been
        // sent.
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        intent.putExtra("CalendarUid", event.calendarUid);
        intent.putExtra("IsCalendarJump", false);
        manager.sendBroadcast(intent);
        goBack();
    }

    /**
     * When the intent has no "instance" extra, returns false without touching any field or view;
     * onCreate then finishes and onNewIntent keeps its current intent. Views are looked up here,
     * so setContentView must run first.
     */
    private boolean loadEvent(Intent intent) {
        boolean isLoaded = false;
        Instance instance = (Instance) intent
                .getParcelableExtra("instance");
        if (instance != null) {
            this.instance = instance;
            String calendarUid = instance.event.calendarUid;
            // A uid equal to this fixed constant gets a freshly built local calendar instead of a
            // calendar store lookup.
            if (TextUtils.equals(calendarUid, "000000000000000000000000000000c06")) {
                calendar = CalendarHelper.createLocalCalendar(this);
            } else {
                calendar = DataProviders.getCalendarStore(this).getByUid(calendarUid);
            }

            // For a Google calendar, every local calendar that lists its uid among its bind uids
            // lends its color. If several match, the last one in getLocal() order wins.
            if (CalendarHelper.isGoogleCalendar(calendar)) {
                List<ZCalendar> localCalendars = DataProviders.getCalendarStore(this).getLocal();
                for (ZCalendar localCalendar : localCalendars) {
                    List<String> bindUids = localCalendar.getBindUids();
                    if (!bindUids.isEmpty()) {
                        for (String bindUid : bindUids) {
                            if (TextUtils.equals(bindUid, calendar.uid)) {
                                calendar.color = localCalendar.color;
                            }
                        }
                    }
                }
            }

            // header背景
            EventDetailHeader header = (EventDetailHeader)findViewById(R.id.header);
            int bgResId = 0;
            // The category picks the header background, and any value other than 3, 4 or 6 gets
            // the default image.
            switch (calendar.category) {
            case 3:
                bgResId = R.drawable.detail_bg_birthday;
                break;
            case 4:
                bgResId = R.drawable.detail_bg_menstrual;
                break;
            case 6:
                bgResId = R.drawable.detail_bg_google;
                break;
            default:
                bgResId = R.drawable.detail_bg_def;
                break;
            }

            int width = ViewUtils.getScreenWidth(this);
            int height = getResources().getDimensionPixelSize(
                    R.dimen.event_detail_header_height);
            // 图片不会被缓存，回收机制由本类来处理
            Bitmap oldBitmap = headerBitmap;
            headerBitmap = DrawUtils.decodeResourceScaled(getResources(), bgResId, width,
                    height);
            header.setHeaderBitmap(headerBitmap);
            if (oldBitmap != null && oldBitmap != headerBitmap) {
                oldBitmap.recycle();
            }
            // 事件Icon & 颜色
            View eventIcon = findViewById(R.id.event_icon);
            String eventIconName = instance.event.iconPath;
            Drawable eventDrawable = EventUtils.createEventIcon(
                    getApplicationContext(), eventIconName, calendar.color,
                    instance.event.iconStyle);
            eventIcon.setBackgroundDrawable(eventDrawable);
            // 具体某年某月某日
            TextView date = (TextView) findViewById(R.id.date);
            Typeface tf = CalendarUtils.getTypeface(getApplicationContext(),
                    "fonts/AvenirLTLight.ttf");
            date.setTypeface(tf);
            date.setText(TimeUtils.formatTime(instance.time, "yyyy.MM.dd"));
            // 星期几
            TextView weekday = (TextView) findViewById(R.id.weekday);
            Calendar timeCal = Calendar.getInstance();
            timeCal.setTimeInMillis(instance.time);
            weekday.setText(CalendarUtils.getWeekNameFromCalendar(this, timeCal));
            // 事件还有几天到
            TextView leftDay = (TextView) findViewById(R.id.left_day);
            TextView leftDayTip = (TextView) findViewById(R.id.left_day_info);
            TextView leftDayTipContent = (TextView) findViewById(R.id.left_day_tip);

            // All three day-distance views start hidden, and the switch below shows only those its
            // case needs.
            leftDayTip.setVisibility(View.GONE);
            leftDay.setVisibility(View.GONE);
            leftDayTipContent.setVisibility(View.GONE);

            long between = CalendarUtils.daysBetween(timeCal);
            String month = null;
            // Example: between = 1 shows leftDayTip with the tomorrow text. between = -5 hides
            // leftDayTip, puts "5" in leftDay, and puts the before text in leftDayTipContent.
            switch ((int) between) {
            case -1:
                leftDayTip.setVisibility(View.VISIBLE);
                month = this.getString(R.string.yesterday);
                break;
            case 0:
                leftDayTip.setVisibility(View.VISIBLE);
                month = this.getString(R.string.today);
                break;
            case 1:
                leftDayTip.setVisibility(View.VISIBLE);
                month = this.getString(R.string.tomorrow);
                break;
            default:
                leftDayTip.setVisibility(View.GONE);
                leftDay.setVisibility(View.VISIBLE);
                leftDay.setText(Math.abs((int) between) + "");
                leftDay.setTypeface(tf);
                leftDayTipContent.setVisibility(View.VISIBLE);
                if ((int) between > 0) {
                    month = getString(R.string.after);
                    // Reassigning the local variable makes the shared setText after the switch
                    // write into the content view instead of the hidden tip.
                    leftDayTip = leftDayTipContent;
                } else {
                    month = getString(R.string.before);
                    leftDayTip = leftDayTipContent;
                }
                break;
            }
            leftDayTip.setText(month);

            TextView calendarTitle = (TextView) findViewById(R.id.topbarTitle);
            calendarTitle.setText(R.string.detail);
            // 事件信息
            TextView eventInfo = (TextView) findViewById(R.id.event_info);
            // The title is fitted with the TextView's own paint, so the measurement matches how
            // the text will be drawn.
            CharSequence titleText = EventUtils.getFittedInstanceTitle(this, instance,
                    eventInfo.getPaint());
            eventInfo.setText(titleText);
            // 编辑和删除按钮
            int permission = instance.event.permission;
            // Permission 0 hides the whole button row. Permission 1 shows the row with only delete
            // enabled, and 2 or more also enables edit.
            setButtonEnabled(R.id.edit, permission >= 2);
            setButtonEnabled(R.id.delete, true);
            findViewById(R.id.button_layout).setVisibility(permission > 0 ? View.VISIBLE : View.GONE);
            // 重复周期描述
            TextView loopInfo = (TextView) findViewById(R.id.loop_info);
            loopInfo.setText(EventUtils.getRecurrenceText(getApplicationContext(), instance.event));
            // 添加安全提醒
            if (instance.event.type == 4) {
                Event event = instance.event;
                String warningFlags = event.extra;
                boolean isSafePeriod = false;
                if (event.type == 4
                        && warningFlags != null) {
                    // extra is parsed as a decimal integer and masked with 0x1c (binary 11100).
                    // For example, "9" gives 9 & 28 = 8, which shows the warning, while "12" gives
                    // 12, which does not.
                    int state = Integer.valueOf(warningFlags)
                            & 0x1c;
                    switch (state) {
                    case 8:
                        isSafePeriod = true;
                        break;
                    case 16:
                        isSafePeriod = true;
                        break;
                    default:
                        break;
                    }
                }
                if (isSafePeriod) {
                    View warningLayout = findViewById(R.id.safe_warning);
                    warningLayout.setVisibility(View.VISIBLE);
                }
                findViewById(R.id.loop_info_layout).setVisibility(View.GONE);
            }

            findViewById(R.id.topbarBackBtn).setOnClickListener(this);

            // Only these three launch sources are logged; a missing or different jumpFrom value
            // logs nothing.
            String jumpFrom = intent.getStringExtra("jumpFrom");
            String logStr = null;
            if ("EarlyAllDayEvent".equals(jumpFrom)) {
                logStr = "全天事件";
            } else if ("RemindEvent".equals(jumpFrom)) {
                logStr = "提醒事件";
            } else if ("OverallNotif".equals(jumpFrom)) {
                logStr = "综合通知";
            }

            if (logStr != null) {
                EventLogger.logEventValue("日历启动方式", logStr);
            }

            isLoaded = true;
        }
        return isLoaded;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        case R.id.delete:
            // The message quotes at most the first 10 characters of the displayed title, and
            // appends the blabla string when the title is longer.
            TextView eventInfo = (TextView) findViewById(R.id.event_info);
            String titleText = eventInfo.getText().toString();
            if (titleText.length() > 10) {
                titleText = titleText.substring(0, 10)
                        + getString(R.string.blabla);
            }
            int titleId = R.string.prompt;
            String message = getString(R.string.delete_event_tip, titleText);
            // A recurring event (non-null rrule) gets the recurrence title and message instead,
            // and these do not quote the title.
            boolean isRRule = instance.event.rrule != null;
            if (isRRule) {
                titleId = R.string.remove_recurrence_title;
                message = getString(R.string.remove_recurrence_alert);
            }
            // The positive button hands the confirmation to EventDetailDialogListener. Cancel and
            // a touch outside only dismiss the dialog.
            Dialog dialog = DialogFactory.createBuilder(this).setTitle(titleId)
                    .setMessage(message)
                    .setPositiveButton(R.string.delete, new EventDetailDialogListener(this))
                    .setNegativeButton(R.string.cancel, null).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            break;
        case R.id.edit:
            // The editor receives the event, its calendar and the full instance, marked as coming
            // from the detail screen.
            intent = EventEditorActivity.createEditIntent(this,
                    instance.event, calendar);
            intent.putExtra("instance",
                    instance);
            intent.putExtra("from_detail", true);
            // The widget and launcher flags of this screen's current intent are forwarded only
            // when true, so otherwise the editor finds them absent.
            boolean updateWidget = getIntent().getBooleanExtra(
                    "update_widget", false);
            if (updateWidget) {
                intent.putExtra("update_widget", true);
            }
            boolean backToLaucher = getIntent().getBooleanExtra(
                    "back_to_launcher", false);
            if (backToLaucher) {
                intent.putExtra("back_to_launcher", true);
            }
            startActivity(intent);
            break;
        case R.id.topbarBackBtn:
            goBack();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadEvent finds and fills its views. Without an instance,
        // the activity closes right away.
        setContentView(R.layout.event_detail);
        if (!loadEvent(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("test_calendar", "onDestroy");
        // 当图片引用被释放时，调用此方法回收其所占内存
        if (headerBitmap != null) {
            headerBitmap.recycle();
            headerBitmap = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Back is consumed and sent through goBack, so the same return-to-main rule as the top-bar
        // button applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d("test_calendar", "onNewIntent");
        // Cancels the notification tied to the new intent before the screen is reloaded from it.
        NotificationHelper.cancelNotifFromIntent(getApplicationContext(), intent);
        if (intent != null && loadEvent(intent)) {
            // The new intent is adopted only after a successful load, so the flags that onClick
            // reads through getIntent() match the event on screen.
            setIntent(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged on every start, after the base class has started its analytics session.
        EventLogger.logKeyValue("页面展示", "行为", "事件详情");
    }
}
