/*
 * Shows and edits the signed-in user's profile: nickname, avatar, sex, solar or lunar birthday,
 * bound phone and email, plus logout. onCreate loads UserInfo from the account service, fills the
 * views and snapshots it into originalUserInfo. Edits change userInfo, and saveUserInfo and
 * confirmExit compare the two to decide whether to upload or to ask before leaving. Avatar changes
 * arrive through onActivityResult's gallery or camera results and the clipping step, and set
 * avatarChanged. A local phone-binding receiver lives from onCreate to onDestroy, and save and
 * logout are announced with ACCOUNT_INFO_CHANED broadcasts.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvonix.android.common.FileUtils;
import com.torvonix.android.common.utils.BitmapUtils;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.event.calendars.DataProviders;
import com.torvonix.android.zdcalendar.event.model.Event;
import com.torvonix.android.zdcalendar.fragment.BirthdayDatePickerDialog;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.template.BirthdayEventEditorActivity;
import com.torvonix.android.zdcalendar.util.CalendarHelper;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.EventUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdcalendar.view.CircleBitmapDrawable;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.android.zdclock.prefs.AppPreferences;
import com.torvonix.android.zdclock.util.StringUtils;
import com.torvonix.common.screen.LunarCalendar;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult to tell gallery, camera and clip results apart.
     */
    private final static int GALLERY_ACTIVITY_CODE = 17;
    private final static int CAMERA_ACTIVITY_CODE = 18;
    private final static int COMMON_CLIP_ACTIVITY_CODE = 19;
    /**
     * Snapshot taken in onCreate. It is compared with userInfo to detect unsaved edits, and after
     * a save to spot a birthday set for the first time.
     */
    UserInfo originalUserInfo;
    UserInfo userInfo;
    RecordManager accountManager;

    private TextView birthdayText;
    private EditText nickName;

    /**
     * Birthday mode flags decoded from the stored birthday and handed to the picker dialog.
     */
    boolean isLunar = false;
    Uri photoUri;
    private boolean avatarChanged;
    private String avatarPath;
    boolean isLeapMonth = false;
    LunarCalendar birthdayCalendar;
    /**
     * Built on the first birthday click and reused afterwards.
     */
    BirthdayDatePickerDialog birthdayDialog;

    private BroadcastReceiver phoneBindReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBackBtn: {
                // confirmExit returns true when it has shown a dialog, which then decides whether
                // to leave; otherwise the screen leaves at once.
                if (!confirmExit()) {
                    finish();
                }
                break;
            }

            case R.id.user_icon: {
                // The keyboard is hidden before the dialog opens.
                CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
                AlertDialog.Builder builder = DialogFactory.createBuilder(this);
                Dialog dialog = builder
                        .setTitle(getString(R.string.set_usr_img))
                        .setNegativeButton(R.string.cancel, null)
                        .setItems(R.array.set_usr_img_items,
                                new AvatarPickListener(this))
                        .create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }

            case R.id.select_sex_layout: {
                CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
                AlertDialog.Builder builder = DialogFactory.createBuilder(this);
                builder.setItems(R.array.user_sex_items,
                        new UserInfoChoiceListener(this));
                AlertDialog sexDialog = builder.create();
                sexDialog.setCanceledOnTouchOutside(true);
                sexDialog.show();
                break;
            }

            case R.id.save_user_info: {
                saveUserInfo();
                break;
            }

            case R.id.birthday_layout: {
                if (birthdayDialog == null) {
                    BirthdayDatePickerDialog.Options options = new BirthdayDatePickerDialog.Options();
                    options.listener = new BirthdayPickListener(this);
                    // Options are fixed when the dialog is first built; later values of isLunar or
                    // isLeapMonth reach it only through setDate below.
                    options.ignoreYear = isLeapMonth;
                    options.lunarMode = isLunar;
                    birthdayDialog = new BirthdayDatePickerDialog(this, options);
                }
                birthdayDialog.show();
                // setDate comes after show, so each opening resets the picker to the current
                // birthday.
                birthdayDialog.setDate(birthdayCalendar, isLunar, isLeapMonth);
                break;
            }

            case R.id.phone_layout: {
                Intent intent = new Intent(this, EnterPhoneActivity.class);
                intent.putExtra("AuthType", 1);
                startActivity(intent);
                break;
            }

            case R.id.exit_account: {
                // Local events, or calendar data that still needs sync, switch the dialog to the
                // force-exit warning; otherwise a plain logout prompt is shown. Both variants use
                // the same confirm and cancel listeners.
                boolean hasClockData = DataProviders.getEventDao(
                        getApplicationContext()).hasEvents()
                        || DataProviders.getCalendarStore(getApplicationContext())
                                .needsSync();
                AlertDialog.Builder builder = DialogFactory.createBuilder(this);
                UserInfoConfirmListener confirmListener = new UserInfoConfirmListener(
                        this);
                DialogCancelListener cancelListener = new DialogCancelListener(this);
                if (hasClockData) {
                    builder.setMessage(R.string.force_exit_tip).setPositiveButton(
                            R.string.force_exit, confirmListener);
                } else {
                    builder.setTitle(R.string.prompt)
                            .setMessage(R.string.logout_prompt)
                            .setPositiveButton(R.string.exit, confirmListener);
                }
                builder.setNegativeButton(R.string.cancel, cancelListener);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.user_info_layout);
        accountManager = LogicFactory.getAccountService(this);
        // next() supplies the UserInfo that this screen edits.
        userInfo = accountManager.next();
        nickName = (EditText) findViewById(R.id.nick_name);
        birthdayText = (TextView) findViewById(R.id.birthday);
        findViewById(R.id.exit_account).setOnClickListener(this);
        findViewById(R.id.save_user_info).setOnClickListener(this);
        findViewById(R.id.user_icon).setOnClickListener(this);
        findViewById(R.id.topbarBackBtn).setOnClickListener(this);
        findViewById(R.id.birthday_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.topbarTitle)).setText(getResources()
                .getString(R.string.edit_user_info));
        findViewById(R.id.select_sex_layout).setOnClickListener(this);

        // A missing nickname falls back to the part of the email before the first @, so abc@host
        // gives abc.
        if (TextUtils.isEmpty(userInfo.getNickname())
                && !TextUtils.isEmpty(userInfo.getEmail())) {
            userInfo.setNickname(userInfo.getEmail().split("@")[0]);
        }

        String birthday = userInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            // parseDateToFields fills five slots. Slot 0 sets isLunar, slots 1 to 3 are passed to
            // LunarCalendar, and slot 4 sets isLeapMonth.
            int[] fields = new int[5];
            BirthdayEventEditorActivity.parseDateToFields(birthday, fields);
            int year = fields[1];
            int month = fields[2];
            int col5 = fields[3];
            birthdayCalendar = new LunarCalendar(false, year, month, col5);
            isLunar = fields[0] == 1;
            isLeapMonth = fields[4] == 1;
        } else {
            // With no birthday, a default calendar is used in solar, non-leap mode.
            birthdayCalendar = new LunarCalendar();
            isLeapMonth = false;
            isLunar = false;
        }

        nickName.setText(userInfo.getNickname());

        setAvatar(accountManager.getBitmap());
        // Runs before the snapshot below, so an unset sex defaulted to 1 does not count as an
        // edit.
        updateSexView();
        updatePhoneView();
        String email = userInfo.getEmail();
        View emailLayout = findViewById(R.id.email_layout);
        View emailDivider = findViewById(R.id.email_divider);
        if (TextUtils.isEmpty(email)) {
            emailDivider.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
        } else {
            emailDivider.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.email)).setText(email);
        }
        updateBirthdayView();
        nickName.addTextChangedListener(new UserInfoTextWatcher(this));
        nickName.setOnTouchListener(new NickNameTouchListener(this));
        // The snapshot is taken after the view setup but before the birthday fill below.
        originalUserInfo = userInfo.copy();

        // Fills an empty profile birthday from the birthday logic. This runs after the snapshot,
        // so a filled birthday differs from originalUserInfo: saving uploads it, and pressing back
        // asks for confirmation.
        if (TextUtils.isEmpty(userInfo.getBirthday())) {
            String accountBirthday = LogicFactory.getBirthdayLogic(this).getBirthday();
            if (!TextUtils.isEmpty(accountBirthday)) {
                birthdayText.setText(DateTimeUtils.formatDateKey(this,
                        accountBirthday, false));

                // Only pieces 1 to 3 are read. For pieces {x, 1990, 5, 12} the calendar becomes 12
                // May 1990, with MONTH set to 4 because Calendar months start at 0.
                String[] parts = accountBirthday.split("-");
                int year = Integer.valueOf(parts[1]);
                int month = Integer.valueOf(parts[2]);
                int day = Integer.valueOf(parts[3]);
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                DateTimeUtils.clearTimeOfDay(calendar);
                birthdayCalendar.setTime(new Date(calendar.getTimeInMillis()));
                isLeapMonth = false;
                isLunar = false;
                // Stored back as a solar encoding, so userInfo matches the text and the picker
                // state.
                userInfo.setBirthday(DateTimeUtils.encodeLunarOrSolar(false, true,
                        birthdayCalendar));
            }
        }

        // The phone-binding broadcast goes through the app-local manager, and the receiver is
        // removed in onDestroy.
        IntentFilter filter = new IntentFilter(
                "com.torvonix.android.zdcalendar.action.PHONE_BINDED");
        phoneBindReceiver = new UserInfoPhoneReceiver(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager
                .registerReceiver(phoneBindReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after unregistering means a repeated call won't unregister twice.
        if (phoneBindReceiver != null) {
            localBroadcastManager.unregisterReceiver(phoneBindReceiver);
            phoneBindReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Returning true consumes the back key while the confirmation dialog is showing.
                if (confirmExit()) {
                    return true;
                }
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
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
     * Value 1 shows the man marker and 2 the woman marker. Any other value is written back as 1
     * and shown as man.
     */
    void updateSexView() {
        int sex = userInfo.getSex();
        View manView = findViewById(R.id.sex_man);
        View womanView = findViewById(R.id.sex_woman);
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

    void showToast(int message) {
        String text = getString(message);
        ViewUtils.showToast(getApplicationContext(), text);
    }

    static void showToast(UserInfoActivity activity, int message) {
        activity.showToast(message);
    }

    /**
     * Blank or whitespace-only input leaves the stored nickname unchanged; a non-blank value is
     * stored untrimmed.
     */
    static void onNickNameChanged(UserInfoActivity activity, Editable editable) {
        if (editable.toString().trim().length() > 0) {
            activity.userInfo.setNickname(editable.toString());
        }
    }

    void saveUserInfo() {
        boolean update = false;
        CalendarUtils.hideSoftKeyboard(getApplicationContext(), getCurrentFocus());
        boolean avatarChanged = this.avatarChanged;

        // Special characters are removed, then the name is cut to 16 characters, so a 20-character
        // name keeps its first 16.
        String name = CalendarUtils.removeSpecialChars(
                nickName.getText().toString());
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }
        userInfo.setNickname(name);

        // True when sex, the cleaned nickname or the birthday differs from the snapshot. The
        // avatar is tracked separately through avatarChanged.
        boolean infoChanged = !(userInfo.getSex() == originalUserInfo.getSex()
                && TextUtils.equals(originalUserInfo.getNickname(), name) && TextUtils
                    .equals(userInfo.getBirthday(), originalUserInfo
                            .getBirthday()));

        if (this.avatarChanged) {
            // The new avatar path is put on userInfo through setLanguage and into AppPreferences
            // before the network check, so it is stored even when no upload happens.
            userInfo.setLanguage(avatarPath);
            AppPreferences.getInstance(getApplicationContext()).setUserImgPath(
                    avatarPath);
        }

        // Without a network nothing is uploaded. With no changes, only the success toast is shown.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showToast(R.string.network_error_and_try_again);

        } else if (avatarChanged || infoChanged) {
            // The two flags tell the account service which parts to upload, and the callback
            // receives the outcome.
            accountManager.saveUserInfo(userInfo, avatarChanged, infoChanged,
                    new UserInfoOperationCallback(this));
            update = true;
        } else {
            showToast(R.string.save_user_info_success);
        }

        // RESULT_OK with the updated UserInfo is set only when an upload was started; the activity
        // finishes in all three cases.
        if (update) {
            Intent intent = new Intent();
            intent.putExtra("UserInfo", userInfo);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Clears local account data, then broadcasts accountInfoAction 1, the one value
     * AccountInfoReceiver does not finish its activity for. It then runs LogoutTask, opens
     * RegisterOrLoginActivity and closes this screen.
     */
    static void logout(UserInfoActivity activity) {
        activity.accountManager.clearAll();
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        intent.putExtra("accountInfoAction", 1);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.showToast(R.string.exit_success);
        AsyncTask<Void, Void, Integer> task = new LogoutTask(activity);
        // Honeycomb and later run tasks serially by default
        if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
        activity.startActivity(new Intent(activity, RegisterOrLoginActivity.class));
        activity.finish();
    }

    private boolean confirmExit() {
        // Compares nickname, birthday and sex with the snapshot, plus the avatar flag. Any
        // difference shows a yes/no dialog and returns true, so the caller does not finish. The
        // non-short-circuit | evaluates every comparison.
        boolean showDialog = !TextUtils.equals(originalUserInfo.getNickname(),
                userInfo.getNickname());
        boolean statusChanged = showDialog;
        showDialog = !TextUtils.equals(originalUserInfo.getBirthday(),
                userInfo.getBirthday());
        boolean dataChanged = showDialog
                | (originalUserInfo.getSex() != userInfo.getSex());
        if (dataChanged | statusChanged | avatarChanged) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(this);
            AlertDialog dialog = builder.setMessage(
                    R.string.userinfo_exit_confirm).setPositiveButton(
                    R.string.yes, new UserInfoDismissListener(this))
                    .setNegativeButton(R.string.not,
                            new UserInfoCancelListener(this)).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * An empty birthday leaves whatever text the view already holds.
     */
    void updateBirthdayView() {
        String birthday = userInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(DateTimeUtils.formatDateKey(this, birthday,
                    true));
        }
    }

    /**
     * Announces the save with accountInfoAction 2; AccountInfoReceiver finishes its activity for
     * any value but 1.
     */
    static void onSaveSucceeded(UserInfoActivity activity) {
        activity.showToast(R.string.save_user_info_success);
        Intent intent = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        intent.putExtra("accountInfoAction", 2);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.sendBroadcast(intent);
        String birthday = activity.userInfo.getBirthday();
        String originalBirthday = activity.originalUserInfo.getBirthday();
        // the birthday was set for the first time: add a birthday event for it
        if (!TextUtils.isEmpty(birthday) && TextUtils.isEmpty(originalBirthday)) {
            int sex = activity.userInfo.getSex();
            // Sex values other than 1 and 2 map to 0, so 3 becomes 0.
            int eventSex = sex != 1 && sex != 2 ? 0 : sex;
            int[] fields = new int[5];
            BirthdayEventEditorActivity.parseDateToFields(birthday, fields);
            LunarCalendar calendar = new LunarCalendar();
            DateTimeUtils.clearTimeOfDay(calendar);
            // The event's time of day comes from GlobalPrefs.allDayEventCache. Integer division
            // truncates, so 34,200,000 ms gives hour 9.
            int hour = (int) (GlobalPrefs.allDayEventCache / DateUtils.HOUR_IN_MILLIS);
            int minute = DateTimeUtils.getMinuteOfHour(GlobalPrefs.allDayEventCache);
            // The date comes from slots 1 to 3 plus that time; slots 0 and 4 supply the lunar and
            // leap flags below.
            calendar.set(fields[1], fields[2], fields[3], hour, minute);
            boolean lunar = fields[0] == 1;
            boolean leapMonth = fields[4] == 1;
            Event event = EventUtils.createBirthdayEvent(activity,
                    calendar.getTimeInMillis(), lunar, leapMonth, eventSex);
            // The event is stored and logged, then announced with EVENT_CHANGED and passed to
            // CalendarHelper.onEventsChanged.
            DataProviders.getEventDao(activity).onEventChanged(event);
            EventLogger.logKeyValue("\u65b0\u589e\u4e8b\u4ef6\u6570\u91cf", "\u4e8b\u4ef6\u7c7b\u578b",
                    "\u81ea\u5efa\u751f\u65e5");
            broadcastManager.sendBroadcast(new Intent("com.torvonix.android.zdcalendar.action.EVENT_CHANGED"));
            CalendarHelper.onEventsChanged(activity);
        }
    }

    private void setAvatar(Bitmap bitmap) {
        ImageView iconView = (ImageView) findViewById(R.id.user_icon);
        iconView.setImageDrawable(new CircleBitmapDrawable(bitmap, 0));
    }

    void updatePhoneView() {
        String phone = userInfo.getPhone();
        TextView phoneTextView = (TextView) findViewById(R.id.phone);
        View tip = findViewById(R.id.input_phone_tip);
        View phoneLayout = findViewById(R.id.phone_layout);
        // Without a phone, the row shows the input tip and opens EnterPhoneActivity on click. With
        // a phone, the number is shown and the row is disabled.
        if (TextUtils.isEmpty(phone)) {
            tip.setVisibility(View.VISIBLE);
            phoneTextView.setVisibility(View.GONE);
            phoneLayout.setOnClickListener(this);
            phoneLayout.setEnabled(true);
        } else {
            tip.setVisibility(View.GONE);
            phoneTextView.setVisibility(View.VISIBLE);
            phoneTextView.setText(phone);
            phoneLayout.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case GALLERY_ACTIVITY_CODE: {
                    // Null data means nothing was picked. A uri that resolves to a file is clipped
                    // by path, otherwise by uri.
                    if (data != null) {
                        Uri uri = data.getData();
                        File path = FileUtils.uriToFile(uri, this);
                        if (path != null) {
                            CalendarUtils.startClipPictureFromPath(this,
                                    path.getPath(), 4);
                        } else {
                            CalendarUtils.startClipPictureFromUri(this, uri,
                                    4);
                        }
                    }
                    break;
                }

                case CAMERA_ACTIVITY_CODE: {
                    if (resultCode == Activity.RESULT_OK) {
                        // Resolves the captured file's name from photoUri and the result data; an
                        // empty name skips clipping.
                        String filename = CalendarUtils.getPathFromUri(this,
                                photoUri, data);
                        if (StringUtils.isNotEmpty(filename)) {
                            CalendarUtils.startClipPictureFromPath(this,
                                    filename, 4);
                        }
                    }
                    break;
                }

                case COMMON_CLIP_ACTIVITY_CODE: {
                    if (resultCode == Activity.RESULT_OK) {
                        String filepath = data
                                .getStringExtra("user_bitmap");
                        if (StringUtils.isNotEmpty(filepath)) {
                            // Only a successful clip marks the avatar as changed; the upload waits
                            // for saveUserInfo.
                            avatarChanged = true;
                            avatarPath = filepath;
                            userInfo.setLanguage(filepath);
                            setAvatar(BitmapUtils.loadBitmap(filepath));
                        }
                    }
                    break;
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure in the branches above is reported with a picture-error toast
            // instead of crashing the screen.
            showToast(R.string.select_photo_error);
        }
    }

}
