/*
 * Settings screen where each row is a click target handled in one onClick switch, and a matching
 * update method writes the row's current value from GlobalPrefs or a manager into a TextView.
 * onCreate wires the rows and fills their values, onResume refreshes the notification summary and
 * the "new" flags, and onActivityResult handles the ringtone pick and an update-check request.
 * Dialog choices go to listener objects that receive the activity, and widgetChanged, set through
 * onSettingChanged, makes onPause refresh the monthly widgets. The feedback row builds an email
 * with device, event-count and crash details, and the update row shows a dialog while
 * UpdateManager checks.
 */
package com.torvonix.android.zdcalendar;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.common.AppInfo;
import com.torvonix.android.common.splash.SplashManager;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.stat.DeviceInfo;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.RingtonePickerHelper;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.calendars.EventSource;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.util.MarketUtils;
import com.torvonix.android.zdcalendar.widget.BaseMonthlyCalendarWidget;

import java.util.Calendar;
import java.util.Locale;

/**
 * 设置模块
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Stays false until onSettingChanged. Once true it is not reset here, so this and every later
     * onPause call refreshAllStoredDates.
     */
    boolean widgetChanged = false;
    /**
     * Becomes true only in onDestroy and is not reset in this class.
     */
    boolean destroyed = false;
    AsyncTask<Void, Void, Void> updateTask;

    /**
     * The dialog is shown first and then handed to the callback along with the manager, so the
     * callback can act on it when the check ends. Cancelling the dialog goes to
     * SettingsCancelListener.
     */
    private void showUpdateCheckDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.update_checking_dialog);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new SettingsCancelListener(this));
        dialog.show();

        // Check update.
        UpdateManager updateManager = UpdateManager.getInstance();
        // The callback is set before checkUpdate so it is in place when the check reports back.
        updateManager.setUpdateCallback(new UpdateCheckCallback(this, dialog, updateManager));
        updateManager.checkUpdate(this);
    }

    final void onSettingChanged() {
        widgetChanged = true;
    }

    /**
     * Compares the version code from the last server check with the installed one. With server 25
     * and local 24, only the new-version icon shows. With server 24 or lower, the icon is hidden
     * and the version name text shows instead.
     */
    void updateVersionInfo(int serverVersionCode) {
        View newIcon = findViewById(R.id.newVersionIcon);
        TextView versionInfo = (TextView) findViewById(R.id.versionInfo);

        int localVersionCode = AppInfo.getVersionCode(this);

        if (serverVersionCode > localVersionCode) {
            versionInfo.setVisibility(View.GONE);
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
            versionInfo.setText(getString(R.string.version_info, AppInfo.getVersionName(this)));
            versionInfo.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps a stored group code to its label. "HK" and the Taiwan country code match
     * case-insensitively, and every other value, unknown codes included, shows the mainland label.
     * The festivalGroup dialog uses the same mapping to pick positions 1, 2 and 0.
     */
    void updateFestivalGroup(String currentGroup) {
        String groupText = null;
        if (currentGroup.equalsIgnoreCase("HK")) {
            groupText = getString(R.string.festival_group_hk);
        } else if (currentGroup.equalsIgnoreCase(Locale.TAIWAN.getCountry())) {
            groupText = getString(R.string.festival_group_tw);
        } else {
            groupText = getString(R.string.festival_group_cn);
        }

        TextView stateView = (TextView)findViewById(R.id.currentFestivalGroup);
        stateView.setText(groupText);
    }

    void updateNotifState(boolean enabled) {
        int notifState = enabled ? R.string.enabled : R.string.disabled;

        TextView stateView = (TextView)findViewById(R.id.notif_current_state);
        stateView.setText(getString(notifState));
    }

    /**
     * Joins the labels of the enabled notification kinds with "、" in a fixed order: all-day,
     * festival, horoscope, holiday reminder. count only decides whether a separator is needed, so
     * the last branch does not increment it. With all-day and horoscope enabled, their two labels
     * are joined by one "、"; with none enabled, the summary is empty.
     */
    private void updateNotifGroupState() {
        StringBuilder sb = new StringBuilder();
        int count = 0;

        // 全天要闻是否已设置
        if (GlobalPrefs.isAllDayEnabled(this)) {
            count++;
            sb.append(getString(R.string.quantian));
        }

        // 节日消息是否已设置
        if (GlobalPrefs.isFestivalNotify(this)) {
            if (count > 0) {
                sb.append("、");
            }

            count++;
            sb.append(getString(R.string.festival));
        }

        // 星座消息是否已设置
        if (GlobalPrefs.isHoroscopeNotifEnabled(this)) {
            if (count > 0) {
                sb.append("、");
            }

            count++;
            sb.append(getString(R.string.constellation));
        }

        // 补班标记是否已设置
        if (GlobalPrefs.isHolidayRemindEnabled(this)) {
            if (count > 0) {
                sb.append("、");
            }

            sb.append(getString(R.string.buban));
        }

        TextView stateView = (TextView)findViewById(R.id.notif_group_current_state);
        stateView.setText(sb.toString());
    }

    /**
     * Any value other than Calendar.MONDAY is shown as Sunday.
     */
    final void updateFirstDayOfWeek(int firstDayOfWeek) {
        int fdowResId = firstDayOfWeek == Calendar.MONDAY ? R.string.mon : R.string.sun;

        TextView fdowView = (TextView)findViewById(R.id.currentFDOW);
        fdowView.setText(getString(fdowResId));
    }

    final void updateRingtoneState() {
        String title = GlobalPrefs.getNotifRingtoneTitle(this);

        // A null title falls back to the default calendar label.
        if (title == null) {
            title = getString(R.string.default_calendar);
        }

        TextView titleView = (TextView)findViewById(R.id.notif_current_ringtone);
        titleView.setText(title);
    }

    final void updateSplashConfigState() {
        SplashManager splashManager = SplashManager.getInstance();
        int strategy = splashManager.getDefaultPolicy().getStrategy(this);

        int updateStategyResId;

        // Unknown strategy values fall to the default branch and show the always-download label.
        switch (strategy) {
        case SplashManager.UpdateStrategy.WIFI_ONLY:
            updateStategyResId = R.string.download_only_in_wifi;
            break;
        case SplashManager.UpdateStrategy.DISABLED:
            updateStategyResId = R.string.never_download;
            break;
        default:
            updateStategyResId = R.string.download_always;
            break;
        }

        TextView splashConfigView = (TextView)findViewById(R.id.current_splash_config);
        splashConfigView.setText(updateStategyResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This check ignores the request code: any result whose intent carries this action opens
        // the update check.
        if (data != null && TextUtils.equals(data.getAction(), "com.torvonix.android.zdcalendar.ShowUpdateDialog")) {
            showUpdateCheckDialog();
        }

        // Only a result for request code R.id.notif_ringtone that has data is read. A missing
        // picked URI leaves the stored ringtone and its label unchanged.
        if (requestCode == R.id.notif_ringtone && data != null) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            if (uri != null) {
                GlobalPrefs.setNotifRingtone(this, uri);
                updateRingtoneState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.topbarBackBtn:
            finish();
            break;
        case R.id.status_notif:
            // Option order fixes the indexes, 0 for enabled and 1 for disabled, matching
            // currentPosition below. The chosen index goes to NotificationToggleListener.
            String[] options = {getString(R.string.enabled), getString(R.string.disabled)};
            boolean enabled = GlobalPrefs.isEventStatusNotifEnabled(this);

            // enabled: 0, disabled: 1
            int currentPosition = enabled ? 0 : 1;
            // Uses the Holo light dialog theme from Honeycomb on and the old dialog theme before
            // it. The same choice is repeated for each list dialog below.
            int appThemeId = CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog_MinWidth : android.R.style.Theme_Dialog;

            AlertDialog dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, appThemeId))
                    .setTitle(getString(R.string.notif_bar))
                    .setSingleChoiceItems(options, currentPosition, new NotificationToggleListener(this)).create();
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();

            // Clears this row's "new" flag the first time the row is opened and redraws the flag
            // at once.
            if (ContactsBirthdayHelper.isFlaggedNew(this, R.id.status_notif)) {
                ContactsBirthdayHelper.markSeenIds(this, new int[]{R.id.status_notif});
                View status = findViewById(R.id.status_notif);
                ContactsBirthdayHelper.refreshNewFlags(this, new View[]{status});
            }
            break;
        case R.id.notifications:
            // Marked seen before the notification settings screen opens; onResume redraws the
            // row's flag on return.
            ContactsBirthdayHelper.markSeen(this, R.id.notifications);

            Intent intent = new Intent(this, NotifSettingsActivity.class);
            startActivity(intent);
            break;
        case R.id.notif_ringtone:
            intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // Lists both notification and alarm sounds, offers a silent entry and hides the system
            // default entry.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION | RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);

            Uri uri = GlobalPrefs.getNotifRingtone(this);

            // The current choice is preselected only when one is stored.
            if (uri != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
            }

            Uri[] internalUris = GlobalPrefs.getInternalRingtoneUris(this);
            // The helper builds its own dialog from the picker intent plus the app's internal
            // ringtone URIs, and reports the pick to SettingsRingtonePickListener.
            RingtonePickerHelper pickerHelper = new RingtonePickerHelper(this, intent, internalUris, new SettingsRingtonePickListener(this));
            pickerHelper.buildDialog().show();
            break;
        case R.id.firstDayOfWeek:
            int sundayPosition = 1;
            String[] items = {getString(R.string.mon), getString(R.string.sun)};
            // Any stored value other than Monday selects the Sunday entry at index 1.
            int currentFDOW = GlobalPrefs.getFirstDayOfWeek(this);

            // Monday: 0, Sunday: 1
            int currentFDOWPosition = currentFDOW == Calendar.MONDAY ? 0 : sundayPosition;
            appThemeId = CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog_MinWidth : android.R.style.Theme_Dialog;

            dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, appThemeId))
                    .setTitle(getString(R.string.firstDayOfWeek))
                    .setSingleChoiceItems(items, currentFDOWPosition, new SettingsOptionListener(this)).create();
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
            break;
        case R.id.festivalGroup:
            items = new String[] {
                    getString(R.string.festival_group_cn),
                    getString(R.string.festival_group_hk),
                    getString(R.string.festival_group_tw)
            };

            String currentGroup = GlobalPrefs.getFestivalGroup(this);

            // Reuses the position variable from the first-day case. 0 (mainland) stays selected
            // unless the stored code is HK (1) or the Taiwan country code (2), matching the order
            // of items.
            currentFDOWPosition = 0;

            if (currentGroup.equalsIgnoreCase("HK")) {
                currentFDOWPosition = 1;
            } else if (currentGroup.equalsIgnoreCase(Locale.TAIWAN.getCountry())) {
                currentFDOWPosition = 2;
            }

            appThemeId = CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog_MinWidth : android.R.style.Theme_Dialog;

            dlg = new AlertDialog.Builder(new ContextThemeWrapper(this, appThemeId))
                    .setTitle(getString(R.string.choose_festival_group))
                    .setSingleChoiceItems(items, currentFDOWPosition, new LanguageSelectListener(this)).create();
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
            break;
        case R.id.splash_config:
            Dialog splashConfigDlg = DialogFactory.createSplashConfigDialog(this);
            // SettingsDismissListener receives the dismissal however the dialog is closed.
            splashConfigDlg.setOnDismissListener(new SettingsDismissListener(this));
            splashConfigDlg.show();
            break;
        case R.id.feedback:
            try {
                // Everything for the feedback email is gathered inside this try. Any exception
                // thrown on the way ends the case with no chooser shown.
                final String ver = DeviceInfo.getAppVersion(this, getPackageName());

                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                String[] address = new String[] { "service@mail.example" };
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, address);

                TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                String imsi = manager.getSubscriberId();
                String imei = manager.getDeviceId();

                // Builds a 90-day window around today. from is 45 days back, and to is 45 days
                // ahead, because 90 days are added to the already moved calendar.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, - 45);
                SimpleDate from = SimpleDate.fromCalendar(cal);
                cal.add(Calendar.DAY_OF_YEAR, 90);
                SimpleDate to = SimpleDate.fromCalendar(cal);

                EventSource calendarEs = DataProviders.getAndroidCalendarHandler(this);
                // Null bounds count every instance, while the from/to pair counts only the window.
                // These become the EC and EC3 lines as calendar/clock pairs, for example
                // "EC:120/8".
                int totalCalEvents = calendarEs.countInstances(null, null);
                int rangedCalEvents = calendarEs.countInstances(from, to);

                EventSource clockEs = DataProviders.getEventDao(this);
                int totalClkEvents = clockEs.countInstances(null, null);
                int rangedClkEvents = clockEs.countInstances(from, to);

                StringBuilder buff = new StringBuilder();
                // Three blank lines leave room for the user's own text above the tips and device
                // lines.
                buff.append("\n\n\n");
                buff.append(getResources().getString(R.string.tips));
                buff.append("\n");
                buff.append("ROM:" + AppInfo.getRom());
                buff.append("\n");
                buff.append("API:" + AppInfo.getApiLevel());
                buff.append("\n");
                buff.append("Model:" + AppInfo.getModel());
                buff.append("\n");
                buff.append("Country:" + AppInfo.getCountry(getApplicationContext()));
                buff.append("\n");
                buff.append("IMEI:" + imei);
                buff.append("\n");
                buff.append("IMSI:" + imsi);
                buff.append("\n");
                buff.append("EC:").append(totalCalEvents).append("/").append(totalClkEvents);
                buff.append("\n");
                buff.append("EC3:").append(rangedCalEvents).append("/").append(rangedClkEvents);

                RecordManager recordManager = LogicFactory.getAccountService(this);

                // The user id is added only while the account service reports syncing.
                if (recordManager.isSyncing()) {
                    buff.append("\n");
                    buff.append("UserId:" + recordManager.current().getUserId());
                }

                // A non-empty stored crash log is appended under its own heading.
                String crashInfo = ((ZDCalendarApplication)getApplication()).getCrashHandler().loadCrashLog();
                if (!TextUtils.isEmpty(crashInfo)) {
                    buff.append("\nLast crash:\n");
                    buff.append(crashInfo);
                }

                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.str_feedback_default_content_title, ver));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, buff.toString());
                // Sent through a chooser so the user picks the email client.
                startActivity(Intent.createChooser(intent, getString(R.string.str_select_email_client)));
            } catch (Exception e) {
            }

            break;
        case R.id.aboutus:
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            break;
        case R.id.moreproduct:
            boolean hasOpenedMarket = false;

            // The market route needs Eclair or later and an installed Play Store. In any other
            // case, or with no Google account, the in-app web page opens instead.
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.ECLAIR && MarketUtils.hasPlayStore(this)) {
                AccountManager mgr = AccountManager.get(this);
                Account[] accounts = mgr.getAccountsByType("com.google");

                // Only open the market when a Google account exists.
                if (accounts.length > 0) {
                    hasOpenedMarket = true;
                    MarketUtils.openMarketUrl(this, getString(R.string.market_torvonix_url));
                }
            }

            if (!hasOpenedMarket) {
                startActivity(new Intent(this, WebViewActivity.class));
            }
            break;
        case R.id.checkForUpdate:
            showUpdateCheckDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText(R.string.setting_label);

        // Each row is wired to this activity's onClick, and its current value is filled in right
        // away.
        findViewById(R.id.notifications).setOnClickListener(this);
        updateNotifGroupState();

        findViewById(R.id.notif_ringtone).setOnClickListener(this);
        updateRingtoneState();

        findViewById(R.id.status_notif).setOnClickListener(this);
        updateNotifState(GlobalPrefs.isEventStatusNotifEnabled(this));

        findViewById(R.id.firstDayOfWeek).setOnClickListener(this);
        updateFirstDayOfWeek(GlobalPrefs.getFirstDayOfWeek(this));

        findViewById(R.id.festivalGroup).setOnClickListener(this);
        updateFestivalGroup(GlobalPrefs.getFestivalGroup(this));

        findViewById(R.id.splash_config).setOnClickListener(this);
        updateSplashConfigState();

        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.aboutus).setOnClickListener(this);
        findViewById(R.id.moreproduct).setOnClickListener(this);
        findViewById(R.id.checkForUpdate).setOnClickListener(this);

        // Show new version info.
        UpdateManager.getInstance();
        // Uses the version code saved by the last update check, so the new-version icon can show
        // without starting a check here.
        int lastServerVersionCode = UpdateManager.getLastCheckVersionCode(this);
        updateVersionInfo(lastServerVersionCode);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (widgetChanged) {
            // Widgets are refreshed only when a setting was changed on this screen.
            BaseMonthlyCalendarWidget.refreshAllStoredDates(this);
        }

        EventLogger.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because the notification kinds are changed on the separate
        // notification settings screen.
        updateNotifGroupState();

        View status = findViewById(R.id.status_notif);
        View notifications = findViewById(R.id.notifications);
        // Redraws the "new" flags of both rows that can carry one.
        ContactsBirthdayHelper.refreshNewFlags(this, new View[]{status, notifications});

        EventLogger.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session starts here and is ended in onStop.
        FlurryReporter.initFlurry(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryReporter.endFlurrySession(this);
    }
}
