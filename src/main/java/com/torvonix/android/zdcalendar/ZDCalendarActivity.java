/*
 * Runs the app's main calendar screen: a sliding shade holds a side bar over the monthly calendar
 * fragment, and startup picks at most one of a guide, the privacy policy page or the splash.
 * onCreate seeds first-launch preferences, schedules stats uploads, starts the weather and ad
 * services and registers with the event bus, which onDestroy undoes. Other components post bus
 * events here to close the shade, open it, or change how far it scrolls. The back key goes through
 * a fixed chain of screen states before default handling. Analytics are flushed on the first
 * pause, the launch source is logged on the first resume, and widgets are refreshed on every stop.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.adlocus.PushAd;
import com.intowow.sdk.InterstitialAd;
import com.squareup.otto.Subscribe;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.analytics.StatsReporter;
import com.torvonix.android.zdcalendar.analytics.UsageTracker;
import com.torvonix.android.zdcalendar.stat.StatScheduler;
import com.torvonix.android.zdcalendar.stat.StatUploader;
import com.torvonix.android.zdcalendar.database.AlmanacDatabase;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.GuidPage;
import com.torvonix.android.zdcalendar.dialog.GuideController;
import com.torvonix.android.zdcalendar.dialog.MonthlyCalendarFragment;
import com.torvonix.android.zdcalendar.dialog.SideBarFragment;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.events.EventWrapper;
import com.torvonix.android.zdcalendar.events.SidebarOpenEvent;
import com.torvonix.android.zdcalendar.events.SplashScrollEvent;
import com.torvonix.android.zdcalendar.fragment.BaseFragmentActivity;
import com.torvonix.android.zdcalendar.fragment.ConstellationFragment;
import com.torvonix.android.zdcalendar.fragment.FestivalListFragment;
import com.torvonix.android.zdcalendar.live.util.LiveManager;
import com.torvonix.android.zdcalendar.live.util.SubscriptionUtils;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.receiver.HolidayReminder;
import com.torvonix.android.zdcalendar.service.UpdateThirdParthAdService;
import com.torvonix.android.zdcalendar.service.UpdateWeatherService;
import com.torvonix.android.zdcalendar.splash.SplashManager;
import com.torvonix.android.zdcalendar.util.AdManager2;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DebugUtil;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.MyShade;
import com.torvonix.android.zdcalendar.view.ShareableSplashView;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;
import com.torvonix.android.zdcalendar.widget.SingleDateWidget;
import com.torvonix.android.zdcalendar.widget.TodoListWidget;
import com.torvonix.android.zdcalendar.widget.WeatherWidget;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Ad2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as a date-change listener in onCreate and removed in onDestroy; the callback itself
 * does nothing here.
 */
public class ZDCalendarActivity extends BaseFragmentActivity implements TimeChangeManager.DateChangeListener {

    /**
     * Becomes true only in onSplashRemoved, once the deferred startup checks have run.
     */
    boolean splashDone;
    /**
     * Set at the end of onCreate and cleared at the end of onResume, so it is true only during the
     * first resume after creation.
     */
    private boolean justCreated;

    /**
     * Created only on API 14 and up; onDestroy uses the same version guard before destroying it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Together with pendingSource, decides whether onPause logs a source once; onPause clears this
     * flag after logging.
     */
    private boolean pendingUpload;
    private String pendingSource;
	Calendar calendar = Calendar.getInstance();
	public static Calendar calendarNow = Calendar.getInstance();
	
	private View transView;
    private MonthlyCalendarFragment monthlyFragment;
    public List<Integer> eventIds = new ArrayList<Integer>();
    private com.pingstart.adsdk.PingStartNative pingStartAd;
    ShareableSplashView splashView;
    /**
     * Back-key and activity-result handling depend on modes 1 and 2; with the default 3, neither
     * path touches the splash view.
     */
    int splashMode = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1001, while a splash view exists in mode 2,
        // schedules the follow-up task, 50 ms later on a Handler bound to the main thread.
        if (requestCode == 1001 && resultCode == RESULT_OK && splashView != null && splashMode == 2) {
            new Handler().postDelayed(new DelayedTaskRunnable(this), 50);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onDateChanged() {

    }

    /**
     * Limits the analytics flush in onPause to the first pause of this activity instance.
     */
    private boolean needsFlush = true;

    /**
     * Returns false when the hole container has no side bar fragment; otherwise returns
     * exitEditMode's result, so the back key counts as handled when the side bar leaves edit mode.
     */
    final boolean isSideBarOpen() {
        SideBarFragment f = (SideBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.hole);
        if (f == null) {
            return false;
        }
        return f.exitEditMode();
    }

    /**
     * Sets up at most one guide in priority order: the birthday guide only under Simplified
     * Chinese, the main guide only otherwise, then the two finger guides. The result tells
     * onCreate a guide is on screen, which stops it from showing the splash.
     */
    private boolean showStartupDialog() {
        final GuideController guideController = new GuideController(getWindow(), this);
        if (GlobalPrefs.isShowShareBirthdayGuide(this) && DisplayInfo.isSimplifiedChinese()) {
            guideController.setupBirthdayGuide();
        } else if (GlobalPrefs.isShowGuideCalendarMain(this) && !DisplayInfo.isSimplifiedChinese()) {
            guideController.setupMainGuide();
        } else if (GlobalPrefs.isShowFingerLeft(this)) {
            guideController.setupLeftFingerGuide();
        } else if (GlobalPrefs.isShowFingerUp(this)) {
            guideController.setupUpFingerGuide();
        } else {
            return false;
        }

        return true;
    }

    // Deferred startup checks: update check, SD-card install warning and live subscriptions.
    static void showMiuiFeatureGuidDialog(ZDCalendarActivity context) {
        // The update check is skipped on the first launch. The SD-card warning is considered only
        // once and only when external storage is not emulated, or always below SDK 11. It shows
        // when the APK's source path lies outside the data directory, for example an APK under
        // /mnt/asec when the data directory is /data.
        if (!GlobalPrefs.isFirstIn(context)) {
            UpdateManager.getInstance().checkUpdateIfDue(context);
        }

        if ((!GlobalPrefs.isSdcardWarningShown(context)) && (AppInfo.getSdkVersion() >= 11 ? !Environment.isExternalStorageEmulated() : true )) {
            ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
            String dataDir = Environment.getDataDirectory().getPath();

            if (!info.publicSourceDir.startsWith(dataDir)) {
                GlobalPrefs.markSdcardWarningShown(context);
                Dialog sdcardDialog = DialogFactory.createSdcardDialog(context);
                sdcardDialog.show();
            }
        }

        ((ZDCalendarApplication) context.getApplication()).getCrashHandler().showCrashDialog(context);

        if (SubscriptionUtils.hasSubscriptions(context)) {
            LiveManager.refresh(context);
        }
    }

    /**
     * When the main-guide flag is already off, removes the guide layout once layout has finished;
     * it returns true in exactly that case.
     */
    private boolean showGuideIfNeeded() {
        boolean isFirstGuide = !GlobalPrefs.isShowGuideCalendarMain(this);
        if (isFirstGuide) {
            GuideController.removeViewAfterLayout(findViewById(R.id.main_guide_layout));
        }
        return isFirstGuide;
    }

    /**
     * Any EventWrapper posted on the bus closes the shade.
     */
    @Subscribe
    public void onCalendarSelected(EventWrapper wrapper) {
        shade.close();
    }

    MyShade shade;
    NotificationManager notificationManager;
    /**
     * The no-title feature must be requested before setContentView, or Android throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_root);

        transView = findViewById(R.id.trans);
        transView.setVisibility(View.GONE);

        NotificationHelper.cancelNotifFromIntent(getApplicationContext(), getIntent());

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification id 0 is cancelled here and again in onNewIntent.
        notificationManager.cancel(0);

        AlmanacDatabase db = new AlmanacDatabase(ZDCalendarActivity.this);
        db.open();
        db.close();

        StatusNotifManager.getInstance().refreshNotification(this);

        //如果是第一次进入主界面，保存版本号
        boolean isFirstIn = GlobalPrefs.isFirstIn(this);

        // The first-launch flag is cleared only in onStop, so this seeding, and autoLocation in
        // the weather intent, repeat on every creation until the activity is first stopped.
        if (isFirstIn) {
            // 初始化数据
            GlobalPrefs.setLayoutShowNew(this, ContactsBirthdayHelper.EMPTY_IDS);
            GlobalPrefs.setFestivalNotify(this, true);

            int currentVersionCode = AppInfo.getVersionCode(this);
            GlobalPrefs.setCurrentPrefVersion(this, currentVersionCode);

            SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(this);
            prefs.edit().putInt("", 1).commit();
        }

        {
            Context cxt = this.getApplicationContext();
            // The uploader is built on the application context, so it does not hold this activity,
            // and it is scheduled on every creation.
            StatUploader uploader = StatUploader.getInstance(cxt, new UsageTracker(cxt));
            StatScheduler.schedule(uploader);
        }

        EventLogger.fetchOnlineConfig(this);
        TimeChangeManager.addListener(this);
        AlmanacUtils.updateLocale(this);	//改变农历数据的语言环境

        CalendarUtils.ensureResourcesLoaded(this);

        shade = (MyShade)findViewById(R.id.appRootLayout);
        // The hole width leaves one seventh of the screen plus half of the leftover pixels. For a
        // 1080 px screen: piece 154, remainder 2, half 1, width 1080 - 154 - 1 = 925.
        shade.setScrollRange(ViewUtils.getShadeWidth(this));
        int canvas = ViewUtils.getScreenWidth(this);
        int piece = canvas / 7;
        int x = canvas % 7;
        int x1 = x / 2;
        int holeWidth = canvas - piece - x1;
        View hole = shade.findViewById(R.id.hole);
        hole.getLayoutParams().width = holeWidth;

        // The adapter and both listeners receive this activity, so the shade's callbacks can reach
        // its state.
        ShadeAdapter sideBar = new ShadeAdapter(this);
        shade.setAdapter(sideBar);
        ShadeListener shadeListener = new ShadeListener(this);
        shade.setShadeListener(shadeListener);
        TopbarShadeListener tsl = new TopbarShadeListener(this);
        shade.setTopbarListener(tsl);

        {
            FragmentManager fm = this.getSupportFragmentManager();
            monthlyFragment = (MonthlyCalendarFragment) fm.findFragmentById(R.id.cover);
        }

        // When a startup guide is shown, push ads are enabled only for Traditional Chinese; an ad
        // of type 6 below enables them regardless of locale.
        boolean startupGuideShown = showStartupDialog();
        if (startupGuideShown) {
            if (DisplayInfo.isTraditionalChinese()) {
                PushAd.enablePush(this, "", new Intent(this, ZDCalendarActivity.class));
            }
        }

        AdManager2.getInstance();
        Ad2 ad = LogicFactory.getCurrentStrike(getApplicationContext()).getCurrentStrike();
        if (ad != null && 6 == ad.getType()) {
            PushAd.enablePush(this, "", new Intent(this, ZDCalendarActivity.class));
        }

        // Clearing the window background stops the window from drawing one under the root layout.
        this.getWindow().setBackgroundDrawable(null);
        GuideController guideController = new GuideController(getWindow(), this);
        boolean needsGuide;
        // A pending privacy policy counts as a guide and, like the startup guides, suppresses the
        // splash.
        if (GlobalPrefs.isShowPrivacyPolicy(this)) {
            guideController.setupPrivacyPolicy();
            needsGuide = true;
        } else {
            needsGuide = false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            interstitialAd = new InterstitialAd(this, "OPEN_SPLASH");
        }
        com.inmobi.sdk.InMobiSdk.init(this, "");
        com.inmobi.sdk.InMobiSdk.setLogLevel(com.inmobi.sdk.InMobiSdk.LogLevel.DEBUG);

        // The splash shows only when no guide or policy page is up; below API 14 it is handed a
        // null interstitial.
        if (!startupGuideShown && !needsGuide) {
            SplashManager splashManager = SplashManager.getInstance(this);
            splashManager.showSplash(this, interstitialAd, new CalendarSplashOverlay(this, this));
        }

        // autoLocation is true only while the first-launch flag is still set.
        Intent intent = new Intent(getApplicationContext(), UpdateWeatherService.class);
        intent.putExtra("com.torvonix.android.zdcalendar.EXTRA_KEY_REFRESH_ACTION", 0);
        intent.putExtra("autoLocation", GlobalPrefs.isFirstIn(this));
        startService(intent);

        startService(new Intent(getApplicationContext(), UpdateThirdParthAdService.class));

        // Registration must happen before any bus events are expected; onDestroy unregisters it.
        EventBus.getInstance().register(this);
        pingStartAd = new com.pingstart.adsdk.PingStartNative(this, 0);
        pingStartAd.setAdListener(new AdLoadListener(this));
        pingStartAd.loadAd();
        // Marks the coming onResume as the first one after creation.
        justCreated = true;
        setAdFilterActivity(EventDetailActivity.class.getName());

        LogicFactory.getOnlineParamsLogic(getApplicationContext()).refresh();
    }

    /**
     * This call uses the same API-level guard as onCreate, because interstitialAd is null on older
     * devices.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            interstitialAd.destroy();
        }
        TimeChangeManager.removeListener(this);
        EventBus.getInstance().unregister(this);

        GuidPage page = (GuidPage)findViewById(R.id.share_birthday_page);
        if (page != null) {
            page.onDismiss();
        }

        System.gc();
        System.runFinalization();
        System.gc();
    }

    /**
     * Menu toggles the shade only while the month view shows no cover and is not in week mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                if (this.shade != null && monthlyFragment != null && !monthlyFragment.isCoverShown() && !monthlyFragment.isWeekMode()) {
                    this.shade.toggle();
                    consumed = true;
                }
                break;
            }
            // Back handling is a priority chain: the first state that takes the key stops it, and
            // only when none does is the default handling reached.
            case KeyEvent.KEYCODE_BACK: {
                if (isSideBarOpen()) {
                    consumed = true;
                    break;
                }
                if (monthlyFragment.isSwipeable()) {
                    consumed = true;
                    break;
                }

                // An expanded splash in mode 1 or 2 collapses unless the view reports state 6.
                if ((splashMode == 2 || splashMode == 1) && splashView != null && splashView.getState() != 6) {
                    splashView.collapse();
                    consumed = true;
                    break;
                }

                // Mode 1 swallows back even after the splash has collapsed.
                if (splashMode == 1) {
                    consumed = true;
                    break;
                }

                GuideController guideController = new GuideController(getWindow(), this);
                // Back dismisses the main guide for good by clearing its flag, then chains the
                // left-finger guide if that is still pending.
                if (GlobalPrefs.isShowGuideCalendarMain(this)) {
                    findViewById(R.id.main_guide_layout).setVisibility(View.GONE);
                    GlobalPrefs.hideGuideCalendarMain(this);
                    if (GlobalPrefs.isShowFingerLeft(this)) {
                        guideController.setupLeftFingerGuide();
                    }
                    consumed = true;
                    break;
                } else if (guideController.consumeFingerGuide()) {
                    consumed = true;
                    break;
                }

                if (this.shade.isOpened()) {
                    this.shade.close();
                    consumed = true;
                    break;
                }

                if (this.monthlyFragment.isCoverShown()) {
                    monthlyFragment.hideCover();
                    consumed = true;
                    break;
                }

                if (monthlyFragment.isWeekMode()) {
                    monthlyFragment.toggleCalendarView();
                    consumed = true;
                    break;
                }

                if (!monthlyFragment.isFirstCalendar()) {
                    monthlyFragment.selectFirstCalendar();
                    consumed = true;
                    break;
                }

                // The one-shot flag is taken before the upgrade test, so an upgraded user consumes
                // it without seeing the prompt. If the prompt shows, its dismiss listener gets
                // this activity.
                if (GlobalPrefs.takeOneShotFlag(this, "ShowAddShortcutDialog")) {
                    SharedPreferences prefs = GlobalPrefs.getGlobalPrefs(this);
                    boolean isUpgraded = prefs.getBoolean("IsUpgraded", false);

                    if (!isUpgraded) { // the promotion only applicable to new users, but not to upgraded users.
                        Dialog newDialog = DialogFactory.createBuilder(this).setTitle(
                                R.string.prompt).setMessage(R.string.add_shortcut_prompt).setPositiveButton(
                                R.string.create, new OpenSettingsClickListener(this)
                        ).setNegativeButton(R.string.cancel, new DialogCancelButtonListener(this)).create();
                        newDialog.setOnDismissListener(new FinishOnDismissListener(this));
                        newDialog.setCanceledOnTouchOutside(false);
                        newDialog.show();
                        consumed = true;
                        break;
                    }
                }

                // Reached only when nothing above took the key; alarm tags are cleared, then the
                // superclass handles back.
                LogicFactory.getAlarmLogic(getApplicationContext()).clearTags();
                break;
            }
        }
        if (consumed)
            return true;
        else
            return super.onKeyDown(keyCode, msg);
    }

    /**
     * Only the open_sidebar view id opens the shade; other ids are ignored.
     */
    @Subscribe
    public void onViewClicked(SidebarOpenEvent event) {
        int id = event.viewId;
        switch(id) {
            case R.id.open_sidebar:
                shade.open();
                break;
            default:
                break;
        }
    }

    /**
     * The splash is gone: the deferred startup checks run now.
     */
    final void onSplashRemoved() {
        splashDone = true;
        showMiuiFeatureGuidDialog(this);
    }

    /**
     * The side bar was dismissed: the main guide is shown or dropped as its flag says.
     */
    final void onGuideDismissed() {
        showGuideIfNeeded();
    }

    /**
     * A native ad arrived: the month page reloads its cards, where ads are shown.
     */
    final void onNativeAdLoaded() {
        if (monthlyFragment != null) {
            monthlyFragment.showCards();
        }
    }

    /**
     * A scrollable event restores the shade width as the scroll range; otherwise the range becomes
     * -1.
     */
    @Subscribe
    public void toggleScrollingToSidebar(SplashScrollEvent event) {
        int mode = event.scrollable ? ViewUtils.getShadeWidth(this) : -1;
        shade.setScrollRange(mode);
    }

    /**
     * setIntent makes getIntent in onResume see the new extras. The launch source is still not
     * logged again, because needJumpCheck is already false.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        notificationManager.cancel(0);
        NotificationHelper.cancelNotifFromIntent(getApplicationContext(), getIntent());
        if (monthlyFragment != null) monthlyFragment.handleIntent(intent);

        showGuideIfNeeded();
    }

    /**
     * Tracking is switched off around these reports and its earlier value restored afterwards.
     * Event counts are reported only when EventLogger says enough time has passed, and the time is
     * recorded after each report.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (needsFlush) {
            final boolean trackingEnabled = DebugUtil.trackingEnabled;
            DebugUtil.trackingEnabled = false;
            StatsReporter.reportUserSwitches(this, 1);
            if (EventLogger.shouldLog(this, "保有事件数量")) {
                StatsReporter.reportEventCounts(getApplicationContext(), 1);
                EventLogger.markLogTime(this, "保有事件数量");
            }

            if (pendingSource != null && pendingUpload) {
                EventLogger.logOnce(this, "", "", pendingSource);
                EventLogger.logKeyValue("", "", "");
                pendingUpload = false;
            }

            DebugUtil.trackingEnabled = trackingEnabled;
            needsFlush = false;
        }
        EventLogger.onPause(this);

        // The birthday page is told it is shown on pause; onResume calls onHide.
        GuidPage page = (GuidPage)findViewById(R.id.share_birthday_page);
        if (page != null) {
            page.onShow();
        }
    }

    private boolean needJumpCheck = true;
    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);
        // Skipped only on the first resume after creation while pendingSource is set.
        if (pendingSource == null
            || !justCreated) {
            Intent intent = getIntent();
            int startApp = intent.getIntExtra("startApp", -1);
            boolean consumed = intent.getBooleanExtra("consumed", false);
            // For example, startApp 0 with showSplash false in mode 2 collapses the splash.
            // Writing consumed back into the intent stops later resumes from repeating this.
            if (!consumed && startApp >= 0) {
                if (!intent.getBooleanExtra("showSplash", true)) {
                    if (splashMode == 2) {
                        splashView.collapse();
                    }
                }
                intent.putExtra("consumed", true);
            }
        }

        showGuideIfNeeded();

        GuidPage page = (GuidPage)findViewById(R.id.share_birthday_page);
        if (page != null) {
            page.onHide();
        }

        // The launch source is logged once per instance: the four widgets map to widget, a missing
        // or unknown jumpFrom maps to icon, and LogAlready logs nothing.
        if (needJumpCheck) {
            String jumpFrom = getIntent().getStringExtra("jumpFrom");
            String other = null;
            if (StatusNotifManager.class.getName().equals(jumpFrom)) {
                other = "";
            } else if (BaseMonthlyCalendarWidget.class.getName().equals(jumpFrom)) {
                other = "widget";
            } else if (SingleDateWidget.class.getName().equals(jumpFrom)) {
                other = "widget";
            } else if (WeatherWidget.class.getName().equals(jumpFrom)) {
                other = "widget";
            } else if (TodoListWidget.class.getName().equals(jumpFrom)) {
                other = "widget";
            } else if (FestivalListFragment.class.getName().equals(jumpFrom)) {
                other = "";
            } else if (ConstellationFragment.class.getName().equals(jumpFrom)) {
                other = "";
            } else if (Event.class.getName().equals(jumpFrom)) {
                other = "";
            } else if (HolidayReminder.class.getName().equals(jumpFrom)) {
                other = "";
            } else if ("OverallNotif".equals(jumpFrom)) {
                other = "";
            } else if ("EarlyAllDayEvent".equals(jumpFrom)) {
                other = "";
            } else if ("LogAlready".equals(jumpFrom)) {
                // skip logging
            } else {
                other = "icon";
            }

            if (other != null) {
                EventLogger.logKeyValue("日历启动方式", "", other);
            }
            needJumpCheck = false; // only log once
        }

        // Common adverts are refreshed on every resume; the listener receives this activity.
        LogicFactory.getAdvertLogic(getApplicationContext()).refreshCommonAdverts(new CommonAdvertsListener(this));
        justCreated = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryReporter.initFlurry(this);
    }

    /**
     * The first-launch flag is cleared here, so a stop before the next creation ends first-launch
     * seeding. Widgets are refreshed to show changes made in the app before super.onStop runs
     * last.
     */
    @Override
    protected void onStop() {
        if (GlobalPrefs.isFirstIn(this)) {
            GlobalPrefs.markNotFirstIn(this);
        }
        BaseMonthlyCalendarWidget.refreshAllStoredDates(ZDCalendarActivity.this);
        TodoListWidget.refreshAll(ZDCalendarActivity.this);
        FlurryReporter.endFlurrySession(this);
        EventLogger.flushDebugLog();
        EventLogger.flushLocalData(this);
        super.onStop();
    }
}
