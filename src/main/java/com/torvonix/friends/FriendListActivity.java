/*
 * Screen that loads friends' birthdays, either from the phone contacts (platform 3) or from a
 * Facebook share provider, and lets the user pick which to save as yearly birthday events in a
 * calendar. onCreate reads the platform and the calendar from the intent, wires the helper
 * listeners and calls startFetch. Results arrive through ShareCallback or a broadcast receiver and
 * are applied on the UI thread by FriendListUpdater or FriendLoadFailedTask. The package-private
 * fields such as friends, selectedCount, hasSelection, fetching and eventsByContact are state
 * those helper classes read and write directly.
 */
package com.torvonix.friends;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.share.ShareListener;
import com.torvonix.android.common.share.ShareManager;
import com.torvonix.android.common.share.provider.facebook.FacebookProvider;
import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.android.zdcalendar.CustomAuthorizeActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.event.model.RecurrenceRule;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends Activity {
    private ListView listView;
    FriendListAdapter adapter;

    /**
     * 1 selects Facebook and 3 selects contacts; onCreate treats any other value as Facebook.
     */
    int thirdPlatform;

    private FacebookProvider shareProvider;

    private Calendar today;
    private int todayYear;
    private int todayMonth;
    private int todayDay;

    ZCalendar calendar;
    /**
     * Existing events of this calendar keyed by contact or account id. FinishClickListener fills
     * it, and it must be set before buildEvent runs.
     */
    Map<String, Event> eventsByContact;
    /**
     * Origin stored on each built event and used as the prefix of handledKeys entries:
     * "com.facebook" or "contacts".
     */
    String platformPackage;

    TextView friendCountText;
    Button selectButton;
    Button finishButton;

    /**
     * True while a fetch is in flight. ShareCallback ignores results and errors once it is
     * cleared.
     */
    boolean fetching = false;
    List<FriendBirthday> friends;

    /**
     * Counts built events that matched no existing event by either contact id or account id.
     */
    int unmatchedCount = 0;
    int selectedCount = 0;
    boolean hasSelection = false;

    /**
     * Shared by all instances; an entry is added for platformPackage plus calendar uid each time
     * the user finishes.
     */
    public static Map<String, Boolean> handledKeys;

    /**
     * 返回当前日期距离SimpleDate的天数需要注意的是精确到日
     */
    private static int daysUntil(SimpleDate target) {
        SimpleDate today = SimpleDate.today();
        // Both dates are pinned to year 0 so only month and day count. A target earlier in the
        // year moves to year 1, giving the days until its next occurrence. With today as March 10,
        // a target of March 12 gives 2 and March 10 gives 0.
        today.set(0, today.getMonth(), today.getDay());
        if (target.toDayNumber() - today.toDayNumber() < 0) {
            // The passed date is changed in place; jumpToNearestBirthday sets it again before
            // every call.
            target.set(1, target.getMonth(), target.getDay());
        }
        return target.toDayNumber() - today.toDayNumber();
    }

    /**
     * Listener for the Facebook provider. Action 4 carries the friend list and a finish flag, and
     * an error for platform 4 triggers the failure task. Both hand their work to runOnUiThread so
     * the view changes run on the UI thread.
     */
    private final class ShareCallback implements ShareListener {
        @Override
        public final void onCancel() {
        }

        @Override
        public final void onComplete(ShareManager manager, int action, Map<String, Object> res) {
            if (!fetching) {
                return;
            }
            switch (action) {
                case 4: {
                    // fetching stays true while more results are expected, so later replies are
                    // still accepted. friends is replaced, not appended, on each reply.
                    fetching = !(Boolean) res.get("json_explain_finish");
                    friends = (List<FriendBirthday>) res.get("json_explain_answer");
                    runOnUiThread(updateTask);
                    break;
                }
            }
        }

        @Override
        public final void onError(ShareManager manager, int platform, Throwable throwable) {
            if (!fetching) {
                return;
            }
            switch (platform) {
                case 4:
                    runOnUiThread(failureTask);
                    break;
            }
        }
    }

    final void startFetch() {
        findViewById(R.id.fall_to_get).setVisibility(View.GONE);
        // Set before either request goes out, because ShareCallback drops any reply that arrives
        // while it is false.
        fetching = true;
        findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
        // Contacts are loaded by RelationshipService, which answers with the local broadcast that
        // FriendsResultReceiver listens for. A new receiver is registered on every call.
        if (thirdPlatform == 3) {
            /**
             * 注册广播接收者，来处理更新的缓存数据
             */
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter filter = new IntentFilter("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP");
            FriendsResultReceiver receiver = new FriendsResultReceiver(this);
            broadcastManager.registerReceiver(receiver, filter);
            Intent intent = new Intent(FriendListActivity.this, RelationshipService.class);
            intent.putExtra("passChecking", true);
            intent.putExtra("refreshNewFlag", false);
            intent.putExtra("updateCache", true);
            startService(intent);
        } else {
            ShareManager.ShareRequest request = new ShareManager.ShareRequest();
            request.calendarUid = calendar.uid;
            // Other platforms ask the share provider for this calendar's friends, and the reply
            // comes back through ShareCallback.
            shareProvider.requestFriends(request);
        }
    }

    /**
     * 保存好友生日event并跳转到最近的好友生日
     * 
     * @return 列表中最近的生日元素的下表值
     */
    final int jumpToNearestBirthday() {
        int nearestIndex = -1;
        SimpleDate today = new SimpleDate();
        // Starts at the days until today, which is 0, but the nearestIndex == -1 check lets the
        // first selected friend replace it anyway.
        int minDaysUntil = daysUntil(today);// 今天
        int value;
        int size = friends.size();
        FriendBirthday item;
        for (int i = 0; i < size; i++) {
            item = friends.get(i);
            if (item.isSelected()) {
                // 生日日期
                today.set(0, item.month - 1, item.day);
                value = daysUntil(today);
                // Ties keep the earlier friend because the comparison is strict.
                if (nearestIndex == -1 || value < minDaysUntil) {
                    minDaysUntil = value;
                    nearestIndex = i;
                }
            }
        }

        // 更新生日缓存
        Event event = buildEvent(friends.get(nearestIndex));
        // Relies on at least one selected friend, which FinishClickListener ensures through
        // hasSelection; with none, nearestIndex would stay -1.
        DataProviders.getEventDao(getApplicationContext()).onEventChanged(event);
        // 发送broadcast以刷新calendar
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.FRIENDS_LIST_JUMP_TO_CALENDAR"));
        GlobalPrefs.hideBirthdayPref(FriendListActivity.this);
        Intent intent = CalendarUtils.createMainActivityIntent(FriendListActivity.this);
        SimpleDate date = SimpleDate.fromDate(event.startDate);
        // 生日未过（含今天）取今年，否则取明年
        int year = todayMonth < date.getMonth() + 1 ? todayYear
                : (todayMonth == date.getMonth() + 1 ? (todayDay <= date.getDay() ? todayYear
                        : todayYear + 1) : todayYear + 1);
        // getMonth is 0-based, hence the + 1 when comparing with todayMonth. With today as June
        // 15, a June 20 date keeps this year, while June 10 or May 1 moves to next year.
        date.set(year, date.getMonth(), date.getDay());
        // The main screen is opened on that date in this calendar.
        intent.putExtra("jumpToDate", date);
        intent.putExtra("CalendarUid", calendar.uid);
        startActivity(intent);
        return nearestIndex;
    }

    /**
     * 根据Friend item构造保存生日的Event
     * 
     * @param item 好友生日实体
     * @return 事件Event
     */
    public final Event buildEvent(FriendBirthday item) {
        RecurrenceRule rule = new RecurrenceRule();
        rule.frequency = "YEARLY";
        // Every built event recurs yearly.
        String reccurence = rule.toString();

        Event event = new Event();
        event.id = null;

        int year = item.year;

        int month = item.month;

        int day = item.day;
        // allDayEventCache is treated as a time of day in milliseconds, and integer division gives
        // whole hours: 34,200,000 ms (9.5 hours) gives hour 9, with the minute taken from
        // DateTimeUtils.
        int hour = (int) (GlobalPrefs.allDayEventCache / (60 * 60 * 1000));
        int minute = DateTimeUtils.getMinuteOfHour(GlobalPrefs.allDayEventCache);
        boolean noYear = false;
        // A year of 0 means unknown. DateTimeUtils picks the start year, and ignoreYear is set to
        // 1 further down.
        if (year == 0) {
            // 如果没有年信息，默认是当前年
            year = DateTimeUtils.getStartYear(item.lunar, month, day);
            noYear = true;
        }
        event.lunar = item.lunar;
        LunarCalendar calendar;
        // Lunar dates are converted through LunarCalendar to a solar year, month and day, and that
        // month is used as it is. Solar months arrive 1-based and are lowered by one for Calendar.
        if (event.lunar) {
            calendar = new LunarCalendar(true, year, month, day);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            month--;
        }
        Calendar d = Calendar.getInstance();
        DateTimeUtils.clearTimeOfDay(d);
        d.set(year, month, day, hour, minute);

        event.startDate = d.getTime();

        event.deletability = 0;

        event.calendarUid = this.calendar.uid;
        event.title = item.name + getString(R.string.ping_birthday);

        event.iconPath = item.avatar;
        event.idInOrigin = item.contactId;

        event.eventOrigin = platformPackage;
        event.rrule = reccurence;
        event.thirdPartyId = item.accountId;
        event.eventType = 6;

        event.personName = item.name;
        event.description = item.detail;
        event.ignoreYear = noYear ? 1 : 0;
        if (thirdPlatform == 3) {
        	String phone = item.contactId;
        	// 手机号码处理
            if (!TextUtils.isEmpty(phone) && phone.startsWith("+") &&
                    !phone.contains("@")) {
                event.phone = phone;
            }
        }
        // An existing event is matched first by contact id, then by account id, and the new event
        // takes its uid and reminder. When neither matches, unmatchedCount goes up.
        final Event byContact = eventsByContact.get(item.contactId);
        if (byContact == null) {
            final Event byAccount = eventsByContact.get(item.accountId);
            if (byAccount != null) {
                event.uid = byAccount.uid;
                event.reminderMillis = byAccount.reminderMillis;
            } else {
                unmatchedCount++;
            }
        } else {
            event.uid = byContact.uid;
            event.reminderMillis = byContact.reminderMillis;
        }
        return event;
    }

    Runnable updateTask = new FriendListUpdater(this);

    private Runnable failureTask = new FriendLoadFailedTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 第三方平台
        thirdPlatform = getIntent().getIntExtra("ThirdPlatform", 1);

        // Only the contacts platform (3) runs without a share provider; 1 and every other value
        // use Facebook.
        switch (thirdPlatform) {
            case 1:
                shareProvider = (FacebookProvider) ShareManager.getProvider(this, "Facebook");
                platformPackage = "com.facebook";
                // 抓取信息
                break;
            case 3:
                platformPackage = "contacts";
                break;
            default:
                shareProvider = (FacebookProvider) ShareManager.getProvider(this, "Facebook");
                platformPackage = "com.facebook";
                break;
        }
        // When a provider exists, it gets the custom authorize screen and ShareCallback before the
        // first fetch.
        if (shareProvider != null) {
            shareProvider.setAuthorizeActivity(CustomAuthorizeActivity.class);
            shareProvider.setListener(new ShareCallback());
        }
        
        

        calendar = (ZCalendar) getIntent().getParcelableExtra("calendar");
        // Without a calendar in the intent, a birthday calendar is created.
        if (calendar == null) {
            calendar = CalendarHelper.createBirthdayCalendar(this);
        }

        setContentView(R.layout.friends_list);

        today = Calendar.getInstance();
        todayYear = today.get(Calendar.YEAR);
        // todayMonth is 1-based, unlike Calendar.MONTH, which is what the year choice in
        // jumpToNearestBirthday expects.
        todayMonth = today.get(Calendar.MONTH) + 1;
        todayDay = today.get(Calendar.DATE);
        TextView title = (TextView) findViewById(R.id.topbarTitle);
        title.setText(R.string.birthday_list);

        friendCountText = (TextView) findViewById(R.id.num_of_friends);
        friendCountText.setText(getResources().getString(R.string.have_birthday_friends) + "(0)");

        selectButton = (Button) findViewById(R.id.full_input);
        selectButton.setOnClickListener(new SelectAllClickListener(this));

        finishButton = (Button) findViewById(R.id.finish);
        finishButton.setOnClickListener(new FinishClickListener(this));
        
        findViewById(R.id.topbarBackBtn).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.refresh).setOnClickListener(new RefreshClickListener(this));

        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(new FriendItemClickListener(this));

        adapter = new FriendListAdapter(this, new ArrayList<FriendBirthday>());
        listView.setAdapter(adapter);

        // The progress bar starts hidden, and startFetch shows it.
        findViewById(R.id.progressBar1).setVisibility(View.GONE);
        startFetch();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back during a fetch cancels the fetch instead of leaving: the progress bar hides and any
        // share request is cancelled. For contacts the default back handling still runs; for other
        // platforms with no friends yet, the retry view appears. Back when not fetching is handled
        // normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && fetching) {
            fetching = false;
            // 终止加载好友
            findViewById(R.id.progressBar1).setVisibility(View.GONE);

            if (shareProvider != null) {
                ShareManager.ShareRequest request = new ShareManager.ShareRequest();
                request.calendarUid = calendar.uid;
                shareProvider.cancelRequest(request);
            }
            if (thirdPlatform == 3) {
                super.onKeyDown(keyCode, event);
            } else if (friends == null) {
                findViewById(R.id.fall_to_get).setVisibility(View.VISIBLE);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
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
        FlurryReporter.endFlurrySession(this);
    }

    /**
     * Orders contacts by rank, highest first, then by name ascending: ranks 5 and 2 put the 5
     * first, and equal ranks fall back to the name.
     */
    static final class ContactComparator implements Comparator {
        @Override
        public final int compare(Object comp1, Object comp2) {
            ContactsUtils.BasicInfo info1 = (ContactsUtils.BasicInfo) comp1;
            ContactsUtils.BasicInfo info2 = (ContactsUtils.BasicInfo) comp2;

            int wkRet = info2.rank - info1.rank;

            wkRet = (wkRet != 0) ? wkRet : info1.name.compareTo(info2.name);
            return wkRet;
        }
    }
}
