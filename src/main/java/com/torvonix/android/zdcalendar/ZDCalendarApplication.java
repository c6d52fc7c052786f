/*
 * Sets up the app process. onCreate stores the static instance, runs upgrades, wires crash
 * handling, logging and the data stores, and registers system and local receivers. It then
 * prepares storage and the splash setup, schedules a repeating weather update, and makes sure the
 * built-in calendars exist. The class also holds shared objects that are handed out later: the
 * clock theme, the crash handler and one reusable toast. Order matters in onCreate; for example,
 * eventManager must be set before the calendar checks that use it.
 */
package com.torvonix.android.zdcalendar;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.flurry.android.FlurryAgent;
import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.event.CalendarObserver;
import com.torvonix.android.zdcalendar.event.CalendarProvider;
import com.torvonix.android.zdcalendar.event.ScheduleAlarmTask;
import com.torvonix.android.zdcalendar.event.calendars.CalendarLoader;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.MCalendar;
import com.torvonix.android.zdcalendar.live.theme.ClockTheme;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.receiver.AccountStateChangedReceiver;
import com.torvonix.android.zdcalendar.receiver.ScreenOnReceiver;
import com.torvonix.android.zdcalendar.receiver.SplashUpdatedReceiver;
import com.torvonix.android.zdcalendar.receiver.UpdateFixedNotifyReceiver;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.service.ZDCalendarService;
import com.torvonix.android.zdcalendar.upgrade.UpgradeManager;
import com.torvonix.android.zdcalendar.user.SmsAuthManager;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.CrashHandler;
import com.torvonix.android.zdcalendar.util.DebugUtil;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.beyondapp.basicsdk.AppKeyConfig;
import net.taskapi.Algebra;

public class ZDCalendarApplication extends Application {
    /**
     * Created near the end of onCreate; getClockTheme hands it out after setting the caller's
     * context on it.
     */
    private ClockTheme clockTheme;
    private CrashHandler crashHandler;
    private CalendarStore eventManager;
    public static ZDCalendarApplication instance;//创建引用
    /**
     * Application.registerActivityLifecycleCallbacks exists from API 14 on, so this flag guards
     * that call at the end of onCreate.
     */
    private static final boolean supportsLifecycle =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * Built lazily by getToast and reused for every later call.
     */
    private Toast toast;

    SmsAuthManager userManager;

    public static synchronized ZDCalendarApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before every other step, so anything later that calls getInstance gets this object.
        instance = this;//初始化引用
        UpgradeHelper.upgrade(this);
        UpgradeManager.checkUpgrade(this);

        CalendarUtils.disableUrlCache();
        EventLogger.init(this);
        crashHandler = CrashHandler.getInstance(this);
        crashHandler.register();

        eventManager = DataProviders.getCalendarStore(this);
        userManager = SmsAuthManager.getInstance(this);


        LogicFactory.getAlarmLogicWithMode(this);
        LogicFactory.getAccountServiceWithMode(this);

        GlobalPrefs.loadAllDayEventTime(this);

        FestivalUtil.loadFestivals(this, Locale.getDefault().toString(),
                GlobalPrefs.getFestivalGroup(this), false);

        IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(new ScreenOnReceiver(), screenOnFilter);

        IntentFilter localeChangedFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(new FestivalUtil(), localeChangedFilter);

        IntentFilter splashUpdatedFilter = new IntentFilter("com.torvonix.android.action.ACTION_SPLASH_UPDATED");
        registerReceiver(new SplashUpdatedReceiver(), splashUpdatedFilter);

        // The three actions here, and the SMS and account actions below, go through
        // LocalBroadcastManager, so only broadcasts sent within this process reach them.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter updateNotifyFilter = new IntentFilter();
        updateNotifyFilter.addAction("com.torvonix.android.zdcalendar.action.ACTION_FESITIVAL_GROUP_CHANGED");
        updateNotifyFilter.addAction("com.torvonix.android.zdcalendar.action.EVENT_CHANGED");
        updateNotifyFilter.addAction("com.torvonix.android.zdcalendar.action.FIRST_DAY_OF_WEEK_CHANGED");
        broadcastManager.registerReceiver(new UpdateFixedNotifyReceiver(), updateNotifyFilter);

        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction("com.torvonix.android.zdcalendar.action.SMS_OBSERVER");
        broadcastManager.registerReceiver(new SmsRegisterReceiver(this), smsFilter);

        IntentFilter accountChangedFilter = new IntentFilter();
        accountChangedFilter.addAction("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        broadcastManager.registerReceiver(new AccountStateChangedReceiver(), accountChangedFilter);

        showCalendarSelectPrompt();
        // The directory is made before its path and its splash subpath are passed to
        // SplashManager.configure.
        File path = new File(StorageUtils.getPath(".zdcalendar"));
        if (!path.exists())
            path.mkdir();
        SplashAdapter splashMgr = new SplashAdapter(this);
        SplashManager.configure(this, "http://networkimage.example/api", StorageUtils.getPath(".zdcalendar"),
                StorageUtils.getPath(".zdcalendar/splash"),
                splashMgr);

        // The alarm schedule task starts only when GlobalPrefs.isFirstIn is false.
        if (!GlobalPrefs.isFirstIn(this)) {
            ScheduleAlarmTask.startIfNotRunning(this);
        }

        // notifyForDescendants is true, so changes to any URI under CONTENT_URI also reach
        // CalendarObserver.
        getContentResolver().registerContentObserver(CalendarProvider.Events.CONTENT_URI, true, new CalendarObserver(this));


        Intent weather = new Intent(this, UpdateWeatherService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every start, so
        // setRepeating replaces the earlier alarm instead of adding a second one.
        PendingIntent pending = PendingIntent.getService(this, 0, weather, PendingIntent.FLAG_UPDATE_CURRENT);

        // The alarm type is RTC, which does not wake the device, so an update that falls due waits
        // until the device is awake.
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar current = Calendar.getInstance();
        // The first trigger is the next full hour. Adding an hour minus 1 ms and then clearing the
        // smaller fields turns 10:20:15 into 11:00:00, but exactly 10:00:00.000 stays at 10:00:00.
        current.setTimeInMillis(System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR - 1);
        current.clear(Calendar.MINUTE);
        current.clear(Calendar.SECOND);
        current.clear(Calendar.MILLISECOND);
        // Repeats every two hours
        mgr.setRepeating(AlarmManager.RTC, current.getTimeInMillis(), 7200000L,
                pending);

        if (!PackageUtils2.isRelease(this)) {
            DebugUtil.enabled = true;
        }
        // Each fixed uid below is created only when missing, so restarts don't add duplicates. For
        // this first uid the store is refreshed instead of a calendar being inserted.
        if (!eventManager.exists("000000000000000000000000000000c00")) {
            eventManager.refreshFrom(this, true);
        }
        if (!eventManager.exists("000000000000000000000000000000c07")) {
            eventManager.insertWithSync(CalendarHelper.createLiveCalendar(getApplicationContext()));
        }
        if (!eventManager.exists("000000000000000000000000000000c08")) {
            eventManager.insertWithSync(CalendarHelper.createLiveAddedCalendar(getApplicationContext()));
        }

        // fixNullCalendarUid runs only when takeOneShotFlag returns true for this key.
        if (GlobalPrefs.takeOneShotFlag(this, "VerifyEventCalUid")) {
            DataProviders.getEventDao(this).fixNullCalendarUid();
        }

        // The calendar with this uid is deleted only when the flag is taken and the calendar still
        // exists.
        if (GlobalPrefs.takeOneShotFlag(this, "LocalCalendarRemoved")) {
            if (eventManager.exists("000000000000000000000000000000c06")) {
                eventManager.deleteByUid("000000000000000000000000000000c06");
            }
        }

        // Created here, so a getClockTheme call made before onCreate reaches this line finds it
        // null.
        clockTheme = new ClockTheme(this);

        RelationshipService.scheduleRefresh(this);
        TimeChangeManager.sendDateChangedBroadcast(this);

        Intent in = new Intent();
        in.setClass(getApplicationContext(), ZDCalendarService.class);
        getApplicationContext().startService(in);

        // Any Throwable from Algebra.start or AppKeyConfig, class-loading errors included, is
        // logged and startup carries on. SdkBootstrap.init is outside the try, so its failures are
        // not caught here.
        try {
            Algebra.start(this);
            new AppKeyConfig(getApplicationContext(), "YOUR_APP_ID");
        } catch (Throwable t) {
            Log.e("ZDCalendar:D:ZDCalendarApplication", t.toString(), t);
        }

        external.sdk.bootstrap.SdkBootstrap.init(getApplicationContext(), "YOUR_APP_KEY");

        //初始化图片加载库
        Fresco.initialize(this);

        FlurryAgent.init(getApplicationContext(), "YOUR_FLURRY_API_KEY");
        Log.d("zdclock_service", "onApplicaiton");
        Log.i("SupportLife", "is Support " + supportsLifecycle);
        if (supportsLifecycle) {
            instance.registerActivityLifecycleCallbacks(new IntowowLifecycleCallbacks(this));
        }
    }

    /**
     * Only when the one-shot flag is taken and a calendar provider exists, this saves the ids of
     * every calendar loadAboveStatus returns as the selected set, so ids 1 and 5 become "1" and
     * "5". An empty list saves nothing.
     */
    private void showCalendarSelectPrompt() {
        if (GlobalPrefs.takeOneShotFlag(this, "ShowSelectCalendarPromptOnStart")) {
            if (GlobalPrefs.hasCalendarProvider(this)) {
                List<MCalendar> calendars = CalendarLoader.create(this).
                        loadAboveStatus();
                int size = calendars.size();
                if (size > 0) {
                    String[] ids = new String[size];
                    for (int i = 0; i < size; ++i) {
                        ids[i] = String.valueOf(calendars.get(i).id);
                    }
                    CalendarHelper.saveSelectedCalendars(this, ids);
                }
            }
        }
    }

    /**
     * Returns the single shared theme after pointing it at the caller's context, so it keeps
     * whichever context called last.
     */
    public final ClockTheme getClockTheme(Context context) {
        clockTheme.setContext(context);
        return clockTheme;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public final CrashHandler getCrashHandler() {

        return crashHandler;
    }

    /**
     * Synchronized, so concurrent first calls create only one toast, which starts with empty text
     * and LENGTH_LONG and is shared by every caller.
     */
    public final synchronized Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        return toast;
    }
}
