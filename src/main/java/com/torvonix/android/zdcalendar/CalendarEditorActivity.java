/*
 * Edits the calendar passed in the intent, and on leaving decides whether to ask about saving.
 * onCreate keeps a copy of the calendar and of its bound uid set as a baseline, adds fragments
 * chosen by category, and registers two local broadcast receivers that onDestroy unregisters. The
 * activity is on the event bus only between onResume and onPause, where it takes color changes and
 * local calendar selection changes. The back key and the back button both go through confirmExit,
 * which compares against the baseline and either finishes or shows a save, don't save or cancel
 * dialog. Saving stores the calendar, broadcasts CALENDAR_CHANGED and finishes.
 */
package com.torvonix.android.zdcalendar;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.bus.CalendarColorChangedEvent;
import com.torvonix.android.zdcalendar.events.EventBus;
import com.torvonix.android.zdcalendar.bus.LocalCalendarChangedEvent;
import com.torvonix.android.zdcalendar.dialog.BirthdayImportFragment;
import com.torvonix.android.zdcalendar.dialog.CalendarDisplayFragment;
import com.torvonix.android.zdcalendar.dialog.CalendarEditorFragment;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.dialog.GoogleAccountFragment;
import com.torvonix.android.zdcalendar.dialog.MenstrualSettingFragment;
import com.torvonix.android.zdcalendar.event.calendars.CalendarStore;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.ZCalendar;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.common.screen.JsonUtils;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;

public class CalendarEditorActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * calendar is the instance given to the fragments and saved; originalCalendar is a copy taken
     * in onCreate, used only for comparison.
     */
    ZCalendar calendar;
    ZCalendar originalCalendar;
    /**
     * Both sets are built from the same bind_uid setting by separate calls, so the working set and
     * the baseline are distinct objects.
     */
    Set<String> boundUids;
    Set<String> originalBoundUids;
    /**
     * Set from id > 0 and status == 0 in onCreate and refreshSettings. It decides the delete
     * button, the order and binding steps in saveCalendar and the broadcast action code.
     */
    boolean isNewCalendar;

    private CalendarStore calendarManager;
    private TextView titleView;

    /**
     * Come from LocalCalendarChangedEvent; a pending change counts as a modification and is saved
     * before the calendar.
     */
    private boolean hasLocalChange;
    private String[] localSyncIds;

    private void updateColorBar() {
        findViewById(R.id.calendar_color).setBackgroundColor(calendar.color);
    }

    private BroadcastReceiver friendsJumpReceiver;
    private BroadcastReceiver calendarChangedReceiver;

    private void showFragment(Fragment fragment, int containerId) {
        // The container is made visible first, and each fragment is added rather than replaced,
        // onto the back stack.
        findViewById(containerId).setVisibility(View.VISIBLE);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.add(containerId, fragment);
        trans.addToBackStack(null);
        trans.commit();
    }

    private void confirmExit() {
        // Starts as modified, and is cleared only when every compared field matches the baseline.
        boolean modified = true;

        // Writes the working bound uids into the calendar first, so the settings comparison sees
        // them.
        CalendarHelper.setBindUids(calendar, boundUids);
        if (calendar.color == originalCalendar.color && calendar.showFestival == originalCalendar.showFestival
                && calendar.showLunar == originalCalendar.showLunar
                && calendar.showWorkday == originalCalendar.showWorkday
                && TextUtils.equals(calendar.name, originalCalendar.name)
                && TextUtils.equals(calendar.description, originalCalendar.description)
                && TextUtils.equals(calendar.backgroundUrl, originalCalendar.backgroundUrl)) {
            // Only for the main calendar is the bound uid set compared; other calendars start
            // unmodified.
            if (CalendarHelper.isMainCalendar(calendar)) {
                modified = !CalendarUtils.setsEqual(boundUids, originalBoundUids);
            } else {
                modified = false;
            }

            // 比较设置时忽略bind_uid
            Object bindUid = calendar.getSetting("bind_uid");
            Object originalBindUid = originalCalendar.getSetting("bind_uid");
            calendar.putSetting("bind_uid", null);
            originalCalendar.putSetting("bind_uid", null);
            HashMap<String, Object> settings = JsonUtils.parse(calendar.getSettingJson());
            HashMap<String, Object> originalSettings
                    = JsonUtils.parse(originalCalendar.getSettingJson());
            calendar.putSetting("bind_uid", bindUid);
            originalCalendar.putSetting("bind_uid", originalBindUid);

            modified = modified || !settings.equals(originalSettings);
            modified = modified || hasLocalChange;
        }

        // If only the color changed, the dialog appears; if nothing differs and there is no local
        // change, the activity simply finishes.
        if (modified) {
            CalendarSaveConfirmListener positiveListener = new CalendarSaveConfirmListener(this);
            CalendarExitClickListener neutralListener = new CalendarExitClickListener(this);
            DialogDismissClickListener negativeListener = new DialogDismissClickListener(this);
            Dialog dialog = DialogFactory.createBuilder(this)
                    .setCancelable(true)
                    .setMessage(R.string.is_save_calendar)
                    .setPositiveButton(R.string.baocun,
                            positiveListener)
                    .setNeutralButton(R.string.not_save, neutralListener)
                    .setNegativeButton(R.string.cancel,
                            negativeListener).create();
            // Cancelable and cancelled on an outside touch, so it can close without a choice being
            // made.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            finish();
        }
    }

    final void saveCalendar(boolean showToast) {
        // The local calendar selection is saved even when the name check below fails.
        if (hasLocalChange) {
            CalendarHelper.saveSelectedCalendars(getApplicationContext(), localSyncIds);
        }

        boolean result = false;
        // An empty name shows a toast and leaves result false, so the activity stays open.
        if (TextUtils.isEmpty(calendar.name)) {
            ViewUtils.showToast(getApplicationContext(), R.string.empty_calendar_name_error);
        } else {
            calendar.status = 0;
            // A positive id means an update; for isNewCalendar false, order is set to the current
            // time and a binding is added after a successful update.
            if (calendar.id > 0) {
                if (!isNewCalendar) {
                    calendar.order = TimeUtils.nowMillis();
                }

                result = calendarManager.updateWithSync(calendar);
                if (!isNewCalendar && result) {
                    calendarManager.addBinding(calendar.uid);
                }
            } else {
                result = calendarManager.save(calendar);
            }
        }

        if (result) {
            if (showToast) {
                ViewUtils.showToast(getApplicationContext(), getString(R.string.save_success));
            }
            Intent intent = new Intent("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
            // The action code is 2 when isNewCalendar is set and 0 otherwise.
            intent.putExtra("CalendarHandleAction", isNewCalendar ? 2 : 0);
            intent.putExtra("calendar", calendar);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Subscribe
    public void onCalendarColorChanged(CalendarColorChangedEvent event) {
        updateColorBar();
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before it is handled.
        CalendarUtils.hideSoftKeyboard(getApplicationContext(), getCurrentFocus());

        switch (v.getId()) {
        case R.id.back:
            confirmExit();
            break;
        case R.id.save:
            CalendarHelper.setBindUids(calendar, boundUids);
            saveCalendar(true);
            break;
        case R.id.show_all_setting:
            findViewById(R.id.show_all_setting_layout).setVisibility(View.GONE);
            Fragment f = CalendarEditorFragment.newInstance(calendar);
            showFragment(f, R.id.menstrual_common_container);
            break;
        case R.id.delete:
            CalendarHelper.showDeleteCalendarDialog(this, calendar, true);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored: they are all added again below, from the intent's calendar.
        super.onCreate(null);

        setContentView(R.layout.calendar_editor);

        calendarManager = DataProviders.getCalendarStore(getApplicationContext());

        Intent intent = getIntent();
        calendar = (ZCalendar) intent.getParcelableExtra("calendar");
        originalCalendar = calendar.copy();
        
        isNewCalendar = calendar.id > 0 && calendar.status == 0;
        boundUids = CalendarHelper.toStringSet((JSONArray) calendar.getSetting("bind_uid"));
        originalBoundUids = CalendarHelper.toStringSet((JSONArray) calendar.getSetting("bind_uid"));

        Fragment f = null;
        // For category 4 with status 0, the editor fragment shows at once; otherwise a show-all
        // button adds it on click.
        if (calendar.category == 4) {
            if (calendar.status == 0) {
                f = CalendarEditorFragment.newInstance(calendar);
                showFragment(f, R.id.menstrual_common_container);
            } else {
                findViewById(R.id.show_all_setting_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.show_all_setting).setOnClickListener(this);
            }
        } else {
            f = CalendarEditorFragment.newInstance(calendar);
            showFragment(f, R.id.common_container);
        }

        //Bottom Button Bar
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        //Top Bar
        titleView = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(calendar.name)) {
            titleView.setText(R.string.new_calendar);
        } else {
            titleView.setText(calendar.name);
        }

        titleView.requestFocus();
        titleView.requestFocusFromTouch();
        ViewUtils.ellipsizeToCalendarWidth(titleView);

        refreshSettings();

        updateColorBar();

        // Adds a category-specific settings fragment; category 3 is given the baseline copy rather
        // than the working calendar.
        switch (calendar.category) {
        case 1:
            f = CalendarDisplayFragment.newInstance(calendar, boundUids);
            showFragment(f, R.id.main_setting_container);
            break;
        case 2:
            f = GoogleAccountFragment.newInstance(calendar);
            showFragment(f, R.id.setting_container);
            break;
        case 3:
            f = BirthdayImportFragment.newInstance(this, originalCalendar);
            showFragment(f, R.id.setting_container);
            break;
        case 4:
            f = MenstrualSettingFragment.newInstance(calendar);
            showFragment(f, R.id.setting_container);
            break;
        default:
            break;
        }


        // Both receivers are registered on the application context's manager and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torvonix.android.zdcalendar.action.FRIENDS_LIST_JUMP_TO_CALENDAR");
        LocalBroadcastManager lbMgr = LocalBroadcastManager.getInstance(getApplicationContext());
        friendsJumpReceiver = new FriendsJumpReceiver(this);
        lbMgr.registerReceiver(friendsJumpReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("com.torvonix.android.zdcalendar.action.CALENDAR_CHANGED");
        calendarChangedReceiver = new CalendarBindingReceiver(this);
        lbMgr.registerReceiver(calendarChangedReceiver, filter);
    }

    /**
     * Re-reads whether the calendar is a saved, enabled one, which decides the delete button.
     */
    final void refreshSettings() {
        isNewCalendar = calendar.id > 0 && calendar.status == 0;
        // The delete button shows only for an isNewCalendar calendar that is not the main one.
        boolean showDeleteBtn = isNewCalendar && CalendarHelper.isNotMainCalendar(calendar);
        View deleteLayout = findViewById(R.id.delete_layout);
        if (showDeleteBtn) {
            deleteLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.delete).setOnClickListener(this);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // LocalBroadcastManager.getInstance returns the same instance for any context in the
        // process, so this matches the manager used for registration. The null checks and resets
        // keep each receiver from being unregistered twice.
        LocalBroadcastManager lbMgr = LocalBroadcastManager.getInstance(this);
        if (friendsJumpReceiver != null) {
            lbMgr.unregisterReceiver(friendsJumpReceiver);
            friendsJumpReceiver = null;
        }

        if (calendarChangedReceiver != null) {
            lbMgr.unregisterReceiver(calendarChangedReceiver);
            calendarChangedReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is always consumed and routed through confirmExit, which may keep the
        // activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            confirmExit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }

    @Subscribe
    public void onLocalCalendarChanged(LocalCalendarChangedEvent event) {
        hasLocalChange = event.hasLocalChange;
        localSyncIds = event.localSyncIds;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventLogger.onPause(this);
        // Unregistered while paused, so bus events posted then are not received.
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventLogger.onResume(this);
        EventBus.getInstance().register(this);
    }

}
