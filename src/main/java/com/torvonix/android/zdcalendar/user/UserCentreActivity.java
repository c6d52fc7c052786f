/*
 * Shows the signed-in user's avatar, name, sex marker and phone-binding hint, along with the last
 * sync status, and lets the user start a sync. onCreate loads the user from the account service,
 * fills the views, starts LoadSyncInfoTask through refreshLastSyncInfo(true), and syncs at once
 * when opened from login. It also registers three local receivers and runs AccountInfoTask, which
 * rebroadcasts ACCOUNT_INFO_CHANED when the stored session id is not empty. The syncing flag set
 * by startSync blocks repeated syncs and label overwrites until resetSyncing clears it, and a
 * 30-second runnable is posted on uiHandler for each sync. onDestroy unregisters every receiver,
 * cancels the task and removes the runnable.
 */
package com.torvonix.android.zdcalendar.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.List;
import java.util.Map;

public class UserCentreActivity extends Activity {

    /**
     * Account service from LogicFactory; supplies the user record and avatar bitmap.
     */
    RecordManager accountLogic;
    private LocalBroadcastManager broadcastManager;
    private AccountInfoTask accountInfoTask;
    // 标记是否正在同步中
    boolean syncing;

    UserInfo userInfo;

    /**
     * Decides what back does; onCreate and onNewIntent read it from the IsFromNotify extra.
     */
    private boolean fromNotify;

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Posted by startSync with a 30-second delay; removed when a new sync starts and in onDestroy.
     */
    Runnable syncTimeoutTask = new UserCentreRefreshRunnable(this);

    // Returns the count stored under the key, 0 if there is none
    static int getCount(Map counts, String key) {
        // For example, with counts {"a": 3} the key "b" gives 0 and "a" gives 3.
        Integer count = (Integer) counts.get(key);
        return count == null ? 0 : count.intValue();
    }

    final void goBack() {
        // When opened from a notification, the main activity is started with the splash suppressed
        // instead of only finishing.
        if(fromNotify) {
            Intent intent = CalendarUtils.createMainActivityIntent(this);
            intent.putExtra("showSplash", false);
            startActivity(intent);
        } else {
            finish();
        }
    }

    // Adds the counts of the calendar's sub calendars to the calendar's own count
    static void addEventCount(ZCalendar calendar, Map counts, Map subCounts) {
        // Example: counts {c1: 2}, subCounts {s1: 3} and bind ids [s1, s2] give 2 + 3 = 5, stored
        // under c1; s2 has no count and is skipped.
        List<String> subIds = calendar.getBindUids();
        Integer count = (Integer) counts.get(calendar.id);
        // A calendar with no count of its own starts from 0.
        Integer total = count == null ? Integer.valueOf(0) : count;
        for (String subId : subIds) {
            Integer subCount = (Integer) subCounts.get(subId);
            if (subCount != null) {
                int current = total;
                total = subCount.intValue() + current;
            }
        }
        counts.put(calendar.id, total);
    }

    // Adds a row with the local and network event numbers of a calendar
    static void addEventNumberItem(UserCentreActivity activity, LayoutInflater inflater, ViewGroup parent,
            ZCalendar calendar, int localCount, int networkCount, Typeface typeface) {
        // Both numbers take a different color when local and network counts disagree.
        int colorRes = networkCount == localCount ? R.color.event_num_color : R.color.different_event_num_color;
        int color = activity.getResources().getColor(colorRes);
        // Inflated against the parent for layout params but not attached, because addView at the
        // end attaches it.
        View item = inflater.inflate(R.layout.event_number_item_layout, parent, false);
        TextView calName = (TextView) item.findViewById(R.id.cal_name);
        TextView localNum = (TextView) item.findViewById(R.id.local_num);
        TextView networkNum = (TextView) item.findViewById(R.id.network_num);
        TextView localPiece = (TextView) item.findViewById(R.id.local_piece);
        TextView networkPiece = (TextView) item.findViewById(R.id.network_piece);
        // Counts above 9999 are capped in the text: 12000 shows as "9999+", 9999 shows as "9999".
        String localText = localCount > 9999 ? "9999+" : String.valueOf(localCount);
        String networkText = networkCount > 9999 ? "9999+" : String.valueOf(networkCount);
        localNum.setTypeface(typeface);
        networkNum.setTypeface(typeface);
        localNum.setText(localText);
        networkNum.setText(networkText);
        localNum.setTextColor(color);
        networkNum.setTextColor(color);
        localPiece.setTextColor(color);
        networkPiece.setTextColor(color);
        calName.setText(calendar.name);
        parent.addView(item);
    }

    /**
     * The receivers are created with the activity so onCreate can register them and onDestroy can
     * null-check them.
     */
    private BroadcastReceiver accountInfoReceiver = new AccountInfoReceiver2(this);

    // 监听绑定手机号码的广播处理程序
    private BroadcastReceiver phoneBindedReceiver = new UserCentrePhoneReceiver(this);

    // 监听同步事件的广播处理程序
    private BroadcastReceiver syncEventsReceiver = new SyncEventsReceiver(this);

    @SuppressLint("NewApi")
    final void refreshLastSyncInfo(boolean needReload) {
        // While a sync runs, the label keeps its syncing text and only the reload below may start.
        if (!syncing) {
            TextView info = (TextView) findViewById(R.id.last_sync_info);
            // needReload also serves as the success flag, so false shows the sync-failed message.
            info.setText(getSyncInfoText(needReload));
        }
        if (needReload) {
            LoadSyncInfoTask loadSyncInfoTask = new LoadSyncInfoTask(this);
            // From Honeycomb on, the thread pool executor keeps this task from waiting behind
            // other AsyncTasks.
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                loadSyncInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                loadSyncInfoTask.execute();
            }
        }
    }

    /**
     * Clears the flag and always returns false.
     */
    static boolean resetSyncing(UserCentreActivity activity) {
        activity.syncing = false;
        return false;
    }
    
    /**
     * Returns null on success when no sync time is stored, which leaves the label empty.
     */
    private String getSyncInfoText(boolean isSuccess) {
        String syncInfo = null;
        String spendTime;
        if(!isSuccess) {
            syncInfo = getString(R.string.sync_fail_and_try_again);
        } else {
            AppPreferences preferences = AppPreferences.getInstance(this);
            long time = preferences.getLastSyncLocalTime();
            if (time > 0) {
                // A negative offset, from a clock set back, falls into the first branch.
                long offset = System.currentTimeMillis() - time;
                if (offset < DateUtils.MINUTE_IN_MILLIS) {
                    // Whole seconds plus one: 2500 ms reads 3 and 0 ms reads 1.
                    long duration = preferences.getLastSyncDuration() / 1000L + 1L;
                    spendTime = getString(R.string.use_time, duration);
                } else {
                    // Example: an offset of 90 s gives 90000 / 60000 = 1 minute; 3 h 20 min gives
                    // 3 hours; 26 h gives 1 day.
                    if (offset < DateUtils.HOUR_IN_MILLIS) {
                        spendTime = getString(R.string.time_description_minutes, offset / DateUtils.MINUTE_IN_MILLIS);
                    } else {
                        if (offset < DateUtils.DAY_IN_MILLIS) {
                            spendTime = getString(R.string.time_description_hours, offset / DateUtils.HOUR_IN_MILLIS);
                        } else {
                            spendTime = getString(R.string.time_description_days, offset / DateUtils.DAY_IN_MILLIS);
                        }
                    }
                }
                syncInfo = getString(R.string.last_sync_tip) + spendTime;
            }
        }
        return syncInfo;
    }

    final void startSync() {
        // A second call during a sync does nothing, so only one service start and one timeout are
        // pending.
        if (!syncing) {
            showProgress(true);
            setLastSyncInfo(false);
            syncing = true;
            // The old timeout is removed first so only one stays queued; 30 * SECOND_IN_MILLIS is
            // 30000 ms.
            uiHandler.removeCallbacks(syncTimeoutTask);
            uiHandler.postDelayed(syncTimeoutTask, 30 * DateUtils.SECOND_IN_MILLIS);
            startService(new Intent(this, CalendarSyncService.class));
        }
    }

    static void hideProgress(UserCentreActivity activity) {
        activity.showProgress(false);
    }

    final void updateUserView() {
        // userInfo must already be set; onCreate assigns it before calling this.
        updatePhoneTip();
        ImageView userIcon = (ImageView) findViewById(R.id.user_icon);
        Bitmap bitmap = accountLogic.getBitmap();
        userIcon.setImageDrawable(new CircleBitmapDrawable(bitmap, 0));

        TextView name = (TextView) findViewById(R.id.logined_user_name);
        name.setText(CalendarUtils.getUserDisplayName(this, userInfo));

        // 1 shows the man marker and 2 the woman marker; any other value is rewritten to 1 on the
        // in-memory userInfo and shown as man.
        int sex = userInfo.getSex();
        View manView = findViewById(R.id.logined_sex_man);
        View womanView = findViewById(R.id.logined_sex_woman);
        if (sex == 1) {
            manView.setVisibility(View.VISIBLE);
            womanView.setVisibility(View.GONE);
        } else if (sex == 2) {
            manView.setVisibility(View.GONE);
            womanView.setVisibility(View.VISIBLE);
        } else {
            userInfo.setSex(1);
            manView.setVisibility(View.VISIBLE);
            womanView.setVisibility(View.GONE);
        }
    }

    static void showSyncSuccess(UserCentreActivity activity) {
        activity.setLastSyncInfo(true);
    }

    final void setLastSyncInfo(boolean isSuccess) {
        TextView lastSyncInfo = (TextView) findViewById(R.id.last_sync_info);
        if (isSuccess) {
            lastSyncInfo.setText(getSyncInfoText(true));
        } else {
            // Unlike getSyncInfoText(false), false here shows the syncing text, not the failure
            // message.
            lastSyncInfo.setText(R.string.syncing);
        }
    }

    final void updatePhoneTip() {
        View tip = findViewById(R.id.phone_tip_icon);
        // The hint shows when the phone is null or empty.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setVisibility(View.VISIBLE);
        }
    }

    final void showProgress(boolean show) {
        final View progress = findViewById(R.id.progress_bar);
        final View cover = findViewById(R.id.cover);
        // A clickable cover takes touches while visible, so the views beneath cannot be used
        // during a sync.
        cover.setClickable(true);
        //noinspection ResourceType
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        cover.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    static void openUserInfo(UserCentreActivity activity) {
        // Request code 10000 is the one onActivityResult matches.
        activity.startActivityForResult(new Intent(activity, UserInfoActivity.class), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for this request is used; the returned UserInfo replaces the current
        // one and is announced through ACCOUNT_INFO_CHANED, which this activity's own
        // accountInfoReceiver also receives.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            userInfo = (UserInfo) intent.getSerializableExtra("UserInfo");
            Intent sticky = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
            sticky.putExtra("accountInfoAction", 2);
            broadcastManager.sendBroadcast(sticky);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        accountLogic = LogicFactory.getAccountService(this);
        // A missing extra means back only finishes.
        fromNotify = getIntent().getBooleanExtra("IsFromNotify", false);

        setContentView(R.layout.user_centre_layout);
        ((TextView) findViewById(R.id.topbarTitle)).setText(R.string.user_centre);

        // Must run before updateUserView, which reads userInfo directly.
        userInfo = accountLogic.next();

        updateUserView();

        // syncing is still false here, so the label is filled at once and LoadSyncInfoTask starts.
        refreshLastSyncInfo(true);

        UserCentreClickListener listener = new UserCentreClickListener(this);
        findViewById(R.id.summary_layout).setOnClickListener(listener);
        findViewById(R.id.sync_now).setOnClickListener(listener);
        findViewById(R.id.topbarBackBtn).setOnClickListener(listener);
        // Arriving from login starts a sync straight away and schedules the user info re-upload.
        if(getIntent().getBooleanExtra("FromLoginActivity", false)) {
            startSync();
            CalendarUtils.startUserInfoReupload(this.getApplicationContext());
        }

        // All three receivers registered here are unregistered in onDestroy, before
        // super.onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.SYNC_EVENTS");
        broadcastManager.registerReceiver(syncEventsReceiver, intentFilter);

        IntentFilter accountIntentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        broadcastManager.registerReceiver(accountInfoReceiver, accountIntentFilter);

        IntentFilter phoneBindedIntentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.PHONE_BINDED");
        broadcastManager.registerReceiver(phoneBindedReceiver, phoneBindedIntentFilter);

        // 此处验证一次当前登录账号的有效性
        accountInfoTask = new AccountInfoTask(this);
        if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            accountInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            accountInfoTask.execute();
        }
    }

    @Override
    protected void onDestroy() {
        if (syncEventsReceiver != null) {
            broadcastManager.unregisterReceiver(syncEventsReceiver);
            syncEventsReceiver = null;
        }
        if (accountInfoReceiver != null) {
            broadcastManager.unregisterReceiver(accountInfoReceiver);
            accountInfoReceiver = null;
        }
        if (phoneBindedReceiver != null) {
            broadcastManager.unregisterReceiver(phoneBindedReceiver);
            phoneBindedReceiver = null;
        }
        if (accountInfoTask != null) {
            accountInfoTask.cancel(true);
            accountInfoTask = null;
        }
        // Removing the pending timeout keeps it from running after the activity is gone.
        uiHandler.removeCallbacks(syncTimeoutTask);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true stops the default back handling, so goBack alone decides between
            // finishing and opening the main activity.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the flag is updated; getIntent() still returns the first intent because setIntent
        // is not called.
        fromNotify = intent.getBooleanExtra("IsFromNotify", false);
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
     * Static and holding no activity; it uses the context only in its constructor, so an
     * unfinished task does not keep the screen alive.
     */
    public static final class AccountInfoTask extends AsyncTask {

        private RecordManager accountLogic;
        private LocalBroadcastManager broadcastManager;

        public AccountInfoTask(Context context) {
            accountLogic = LogicFactory.getAccountServiceWithMode(context);
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // Runs off the main thread; the result is handed to onPostExecute.
            return accountLogic.current();
        }

        @Override
        protected final void onPostExecute(Object o) {
            UserInfo userInfo = (UserInfo) o;
            String sessionId = userInfo.getSessionId();
            // Only a non-empty session id sends the ACCOUNT_INFO_CHANED broadcast with
            // accountInfoAction 2; an empty one sends nothing.
            if (!TextUtils.isEmpty(sessionId)) {
                Intent sticky = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
                sticky.putExtra("accountInfoAction", 2);
                broadcastManager.sendBroadcast(sticky);
            }
        }
    }
}
