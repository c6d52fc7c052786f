/*
 * Collects an SMS code for the phone number passed in the launching intent and acts on it
 * according to the AuthType extra. Type 0 registers the phone through the package's
 * VerifyAuthCodeTask, type 1 binds it through BindPhoneTask, and type 2 checks it with the inner
 * VerifyAuthCodeTask before opening ResetPasswordActivity. onCreate reads the extras, starts a
 * 20-second countdown that hides the resend entry, and registers SmsCodeObserver on the SMS
 * provider. A background job starts only when the loading flag of BaseLoadingActivity is clear, so
 * a second tap while one runs is ignored, and each job is kept in a field so onDestroy can cancel
 * it. For type 0 the screen also offers e-mail registration through RegisterTask, which reuses the
 * password extra.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonix.android.common.LocalAccountHistory;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.dialog.DialogFactory;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.prefs.GlobalPrefs;
import com.torvonix.android.zdcalendar.service.CalendarSyncService;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.RecordManager;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.logic.impl.error.AccountException;
import com.torvonix.android.zdclock.model.UserInfo;
import com.torvonix.common.screen.InputValidator;

public class AuthCodeActivity extends BaseLoadingActivity {
    /**
     * Parsed once for the class; the span below uses it to color the seconds in the countdown tip.
     */
    private static final int highlightColor = Color.parseColor("#5ba1dd");
    private TextView recoverLink;
    private TextView requestAuthCodeTip;

    /**
     * One span object is shared by every countdown update; each update builds a new
     * SpannableString and attaches this span to it.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(highlightColor);
    /**
     * Receives message 1, which scheduleTick posts one second ahead.
     */
    private Handler countdownHandler = new CountdownHandler(this);
    /**
     * Non-null only while registered; unregisterSmsObserver clears it, so a second call to that
     * method unregisters nothing.
     */
    private ContentObserver smsObserver;

    EditText authCodeInput;
    AutoCompleteTextView emailInput;
    EmailAutoCompleteAdapter emailAdapter;

    String phone;
    String password;
    /**
     * Seconds left in the resend countdown; startCountdown sets it to 20 and updateCountdownText
     * shows it.
     */
    int countdownSeconds;
    int countryCode;
    /**
     * Flow selector taken from the AuthType extra: 0 register, 1 bind, 2 verify before a password
     * reset. It picks the task in submitAuthCode and decides which views onCreate and the
     * countdown touch.
     */
    int authType;
    /**
     * Read from come_from with a default of 0; only the value 1 switches the logged event label.
     */
    int comeFrom;
    /**
     * Handed unchanged to SmsCodeObserver.
     */
    String msgContent;
    private RecordManager userLogic;

    PhoneRegisterTask sendAuthCodeTask;
    PhoneRegisterTask.RegisterCallback sendAuthCodeListener = new AuthCodeRequestCallback(this);

    BindPhoneTask phoneBindTask;
    /**
     * Fully qualified because the inner class VerifyAuthCodeTask shadows the package class of the
     * same simple name; this field holds the package class.
     */
    com.torvonix.android.zdcalendar.user.VerifyAuthCodeTask phoneRegisterTask;
    VerifyAuthCodeTask verifyAuthCodeTask;
    /**
     * Listener objects are built once with the activity and reused by every task instance created
     * later.
     */
    com.torvonix.android.zdcalendar.user.VerifyAuthCodeTask.VerifyResultListener phoneRegisterListener = new AuthCodeSubmitCallback(this);
    BindPhoneTask.BindPhoneListener phoneBindListener = new BindPhoneCallback(this);

    RegisterTask registerTask;
    LocalBroadcastManager localBroadcastManager;

    // Marks the typed e-mail as valid or invalid and refreshes the suggestions
    final void onEmailTextChanged(Editable editable) {
        // The icon is shown only for non-empty text, and its image reflects a validity check on
        // the trimmed text.
        View view = findViewById(R.id.email_check_icon);
        if (!TextUtils.isEmpty(editable)) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(InputValidator.isValidEmail(editable.toString().trim()) ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(editable)) {
            // Suggestions are refreshed with the untrimmed text, and a threshold of 1 lets the
            // dropdown open after a single typed character.
            emailAdapter.updateSuggestions(editable.toString());
            emailInput.setThreshold(1);
        }
    }

    /**
     * Starts the task for the current authType with the code as its single parameter. The loading
     * flag blocks a second start until the task finishes or is cancelled, and unknown types do
     * nothing.
     */
    final void submitAuthCode(String code) {
        switch (authType) {
            case 0:
                EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u624b\u673a\u63d0\u4ea4\u9a8c\u8bc1",
                        comeFrom == 1 ? "\u5c01\u9762\u5f15\u5bfc" : "\u4fa7\u8fb9\u680f");
                if (!isLoading()) {
                    startLoading();
                    // Phone, country code and password go to the constructor; the code goes in as
                    // the execute parameter.
                    phoneRegisterTask = new com.torvonix.android.zdcalendar.user.VerifyAuthCodeTask(this, phoneRegisterListener, phone, countryCode, password);
                    // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
                    // executor, so the thread pool keeps this task from waiting behind other
                    // tasks.
                    if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        phoneRegisterTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { code });
                    } else {
                        phoneRegisterTask.execute(new String[] { code });
                    }
                }
                break;

            case 1:
                if (!isLoading()) {
                    startLoading();
                    phoneBindTask = new BindPhoneTask(this, phoneBindListener, phone, countryCode);
                    if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        phoneBindTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { code });
                    } else {
                        phoneBindTask.execute(new String[] { code });
                    }
                }
                break;

            case 2:
                if (!isLoading()) {
                    startLoading();
                    verifyAuthCodeTask = new VerifyAuthCodeTask();
                    if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                        verifyAuthCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { code });
                    } else {
                        verifyAuthCodeTask.execute(new String[] { code });
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reached from both the hardware back key and the top bar back button; touching outside the
     * dialog dismisses it without either button running.
     */
    private void showLeaveConfirmDialog() {
        AuthCodeDialogListener onClickListener = new AuthCodeDialogListener(this);
        ExitDialogClickListener onClickListener1 = new ExitDialogClickListener(this);
        Dialog alertdialog = DialogFactory.createBuilder(this).setTitle(R.string.prompt)
            .setMessage(R.string.auth_code_dialog_msg)
            .setPositiveButton(R.string.ok, onClickListener)
            .setNegativeButton(R.string.cancel, onClickListener1)
            .create();
        alertdialog.setCanceledOnTouchOutside(true);
        alertdialog.show();
    }

    private void registerSmsObserver() {
        SmsCodeFillListener smsCodeFillListener = new SmsCodeFillListener(this);
        // The Handler binds to the calling thread's looper, which is the main thread here because
        // this runs from onCreate or onPostExecute.
        smsObserver = new SmsCodeObserver(this, new Handler(), msgContent, smsCodeFillListener);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    final void unregisterSmsObserver() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * Highlights the first occurrence of the number in the formatted tip, which must contain it.
     * For 20 seconds, seconds is "20", so the span covers start to start+2.
     */
    final void updateCountdownText() {
        String seconds = Integer.toString(countdownSeconds);
        String tip = getString(R.string.request_auth_code_tip, new Object[] { seconds });
        SpannableString spannablestring = new SpannableString(tip);
        int start = tip.indexOf(seconds);
        int end = start + seconds.length();
        spannablestring.setSpan(highlightSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        requestAuthCodeTip.setText(spannablestring);
    }

    /**
     * Hides the resend entry while the countdown runs: type 0 hides unaccept_auth_code_layout and
     * every other type hides recoverLink. stopCountdown restores the same view.
     */
    final void startCountdown() {
        requestAuthCodeTip.setVisibility(View.VISIBLE);
        if (authType == 0)
            findViewById(R.id.unaccept_auth_code_layout).setVisibility(View.GONE);
        else
            recoverLink.setVisibility(View.GONE);
        countdownSeconds = 20;
        updateCountdownText();
        scheduleTick();
    }

    final void stopCountdown() {
        if (authType == 0)
            findViewById(R.id.unaccept_auth_code_layout).setVisibility(View.VISIBLE);
        else
            recoverLink.setVisibility(View.VISIBLE);
        requestAuthCodeTip.setVisibility(View.GONE);
    }

    final void scheduleTick() {
        // Removing pending messages first keeps at most one tick queued, so repeated calls never
        // speed the countdown up.
        countdownHandler.removeMessages(1);
        countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1), 1000L);
    }

    /**
     * Trimmed, so spaces typed around the code are dropped.
     */
    final String getAuthCodeInput() {
        return authCodeInput.getText().toString().trim();
    }

    /**
     * Asks for a fresh code with the same authType, dial code and phone. The task takes no
     * parameters, and its outcome reaches AuthCodeRequestCallback.
     */
    final void requestAuthCode() {
        if (!isLoading()) {
            startLoading();
            sendAuthCodeTask = new PhoneRegisterTask(this, sendAuthCodeListener, authType, countryCode, phone);
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                sendAuthCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                sendAuthCodeTask.execute(new Void[0]);
            }
        }
    }

    /**
     * The SMS observer is removed while e-mail registration runs; RegisterTask registers it again
     * if registration fails.
     */
    final void submitEmail() {
        if (!isLoading()) {
            startLoading();
            unregisterSmsObserver();
            registerTask = new RegisterTask();
            String email = emailInput.getText().toString().trim();
            // Only the logged event depends on the @ check; the task runs for any text, empty text
            // included.
            if (email.contains("@")) {
                EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u90ae\u7bb1\u63d0\u4ea4\u6ce8\u518c", "\u633d\u56de");
            }
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                registerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { email });
            } else {
                registerTask.execute(new String[] { email });
            }
        }
    }

    /**
     * A phone registration went through: the phone becomes the last account, listeners hear of
     * the new account, the cloud sync starts and PhoneRegisterSuccessActivity opens.
     */
    static void onRegisterSuccess(AuthCodeActivity activity, UserInfo userInfo) {
        EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u6ce8\u518c\u6210\u529f\u5206\u5e03", "\u624b\u673a\u6b63\u5e38");
        GlobalPrefs.setLastZDAccount(activity, activity.phone);
        // The guide flag is cleared only when it is currently set.
        if (GlobalPrefs.isShowGuideCalendarMain(activity))
            GlobalPrefs.hideGuideCalendarMain(activity);
        // Receivers match this action string character for character, so it must keep its exact
        // spelling.
        Intent broadcast = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
        broadcast.putExtra("PhoneRegistered", true);
        activity.localBroadcastManager.sendBroadcast(broadcast);
        // The sync service starts before the success screen opens, and finish removes this screen
        // from the back stack.
        activity.startService(new Intent(activity, CalendarSyncService.class));
        Intent intent = new Intent(activity, PhoneRegisterSuccessActivity.class);
        intent.putExtra("UserInfo", userInfo);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Sends the top bar back button of BaseLoadingActivity to the confirm dialog instead of the
     * base finish.
     */
    @Override
    protected final void onBackRequested() {
        showLeaveConfirmDialog();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.phone_auth_code_layout);
        userLogic = LogicFactory.getAccountService(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The launching intent must carry extras; without them getExtras returns null and the
        // reads below fail.
        Bundle extras = getIntent().getExtras();
        phone = extras.getString("phone");
        password = extras.getString("password");
        // A missing int reads as 0, so an intent without AuthType runs the type 0 flow.
        authType = extras.getInt("AuthType");
        countryCode = extras.getInt("CountryCode");
        msgContent = extras.getString("MsgContent");
        comeFrom = extras.getInt("come_from", 0);
        recoverLink = (TextView) findViewById(R.id.recover);
        authCodeInput = (EditText) findViewById(R.id.auth_code);
        // The phone label set next shows the number with its dial code; for example, CountryCode
        // 44 and phone 7700900123 give +44 7700900123.
        requestAuthCodeTip = (TextView) findViewById(R.id.request_auth_code_tip);
        ((TextView) findViewById(R.id.phone)).setText((new StringBuilder()).append("+").append(countryCode).append(" ").append(phone).toString());
        setTopbarTitle(R.string.input_auth_code);
        AuthCodeClickListener authCodeClickListener = new AuthCodeClickListener(this);
        recoverLink.setOnClickListener(authCodeClickListener);
        findViewById(R.id.send).setOnClickListener(authCodeClickListener);
        findViewById(R.id.register_recover).setOnClickListener(authCodeClickListener);
        // E-mail views are wired only for type 0. For other types emailInput and emailAdapter stay
        // null, so the e-mail methods serve type 0 alone.
        if (authType == 0) {
            emailInput = (AutoCompleteTextView) findViewById(R.id.register_email);
            findViewById(R.id.submit_email).setOnClickListener(authCodeClickListener);
            emailAdapter = new EmailAutoCompleteAdapter(this, null);
            emailInput.setAdapter(emailAdapter);
            AuthCodeTextWatcher authCodeTextWatcher = new AuthCodeTextWatcher(this);
            emailInput.addTextChangedListener(authCodeTextWatcher);
            // Prefills the e-mail field with the last local account when one exists.
            if (LocalAccountHistory.hasAccount(this))
                emailInput.setText(LocalAccountHistory.getAccount(this));
        }
        // The countdown and the SMS observer start as soon as the screen is created.
        startCountdown();
        registerSmsObserver();
        CalendarUtils.registerSmsObserver(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterSmsObserver();
        if (sendAuthCodeTask != null) {
            sendAuthCodeTask.cancel(true);
            sendAuthCodeTask = null;
        }
        if (phoneBindTask != null) {
            phoneBindTask.cancel(true);
            phoneBindTask = null;
        }
        if (verifyAuthCodeTask != null) {
            verifyAuthCodeTask.cancel(true);
            verifyAuthCodeTask = null;
        }
        if (phoneRegisterTask != null) {
            phoneRegisterTask.cancel(true);
            phoneRegisterTask = null;
        }
        if (registerTask != null) {
            registerTask.cancel(true);
            registerTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
            showLeaveConfirmDialog();
        else
            handled = super.onKeyDown(keyCode, event);
        return handled;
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
        // Leaving the screen ends the visible countdown and brings the resend entry back.
        stopCountdown();
    }

    /**
     * Registers an account with the e-mail typed on this screen and the password extra, then
     * routes the user by whether the created account has a phone.
     */
    private final class RegisterTask extends AsyncTask {

        private UserInfo registeredUser;

        /**
         * Returns 200 on success or the AccountException error code otherwise. registeredUser is
         * set only on success, and onPostExecute reads it only after seeing 200.
         */
        private Integer registerAccount(String... params) {
            long startTime = System.currentTimeMillis();
            int registerCode = 200;
            try {
                registeredUser = userLogic.register(params[0], password);
            }
            catch (AccountException exception) {
                registerCode = exception.getErrorCode();
            }
            DateTimeUtils.ensureMinDelay(startTime);
            return Integer.valueOf(registerCode);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // The cast holds because execute received a String array, and that array itself
            // becomes params.
            return registerAccount((String[])params);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            stopLoading();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer resultCode = (Integer) result;
            stopLoading();
            if (resultCode.intValue() == 200) {
                boolean hasPhone;
                // A non-empty phone sends the user to PhoneRegisterSuccessActivity and starts
                // sync. Otherwise the e-mail becomes the last account and UserCentreActivity opens
                // with FromLoginActivity set.
                if (!TextUtils.isEmpty(registeredUser.getPhone()))
                    hasPhone = true;
                else
                    hasPhone = false;
                EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u6ce8\u518c\u6210\u529f\u5206\u5e03", hasPhone ? "\u624b\u673a\u6b63\u5e38" : "\u633d\u56de");
                if (hasPhone) {
                    String comeFromLabel;
                    if (comeFrom == 1)
                        comeFromLabel = "\u5c01\u9762\u5f15\u5bfc";
                    else
                        comeFromLabel = "\u4fa7\u8fb9\u680f";
                    EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u624b\u673a\u6ce8\u518c\u6210\u529f", comeFromLabel);
                    GlobalPrefs.setLastZDAccount(AuthCodeActivity.this, phone);
                } else {
                    EventLogger.logKeyValue("\u6ce8\u518c\u6d41\u7a0b", "\u90ae\u7bb1\u6ce8\u518c\u6210\u529f", "\u633d\u56de");
                    GlobalPrefs.setLastZDAccount(AuthCodeActivity.this, registeredUser.getEmail());
                }
                if (GlobalPrefs.isShowGuideCalendarMain(AuthCodeActivity.this))
                    GlobalPrefs.hideGuideCalendarMain(AuthCodeActivity.this);
                Intent broadcast = new Intent("com.torvonix.android.zdcalendar.action.ACCOUNT_INFO_CHANED");
                broadcast.putExtra("PhoneRegistered", true);
                localBroadcastManager.sendBroadcast(broadcast);
                Intent intent = new Intent();
                if (hasPhone) {
                    intent.setClass(AuthCodeActivity.this, PhoneRegisterSuccessActivity.class);
                    intent.putExtra("UserInfo", registeredUser);
                    startService(new Intent(AuthCodeActivity.this, CalendarSyncService.class));
                } else {
                    intent.setClass(AuthCodeActivity.this, UserCentreActivity.class);
                    intent.putExtra("FromLoginActivity", true);
                }
                startActivity(intent);
                finish();
            } else {
                // Re-registers the SMS observer that submitEmail removed, so SMS changes are
                // watched again after the failure.
                registerSmsObserver();
                // Codes -1, -2, -3, 611 and 613 each show a toast; any other failure code only
                // stops loading.
                switch (resultCode) {
                    case -1:
                        ViewUtils.showToast(AuthCodeActivity.this, R.string.network_fail);
                        break;

                    case -3:
                        ViewUtils.showToast(AuthCodeActivity.this, R.string.input_correct_pwd);
                        break;

                    case -2:
                        ViewUtils.showToast(AuthCodeActivity.this, R.string.input_correct_email);
                        break;

                    case 611:
                        ViewUtils.showToast(AuthCodeActivity.this, R.string.account_pwd_error);
                        break;

                    case 613:
                        ViewUtils.showToast(AuthCodeActivity.this, R.string.email_registed);
                        break;
                }
            }
        }

        private RegisterTask() {

        }

    }
    /**
     * Checks the code for phone and countryCode. The verifyAuthCode result is handled as a status
     * code.
     */
    private final class VerifyAuthCodeTask extends AsyncTask {

        /**
         * There is no exception handling here; userLogic reports the outcome as the returned
         * status code.
         */
        private Integer verifyAuthCode(String[] params) {
            int errCode;
            long startTime = System.currentTimeMillis();
            errCode = userLogic.verifyAuthCode(phone, countryCode, params[0]);
            DateTimeUtils.ensureMinDelay(startTime);
            return Integer.valueOf(errCode);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return verifyAuthCode((String[])params);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            stopLoading();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Integer resultCode = (Integer) result;
            stopLoading();
            // 200 opens ResetPasswordActivity, and 633 shows a toast and closes this screen. -1,
            // 630 and 629 only show a toast, and any other code just ends loading.
            switch (resultCode) {
                default:
                    break;

                case 633:
                    ViewUtils.showToast(AuthCodeActivity.this, R.string.phone_format_error);
                    finish();
                    break;

                case -1:
                    ViewUtils.showToast(AuthCodeActivity.this, R.string.network_error_and_try_again);
                    break;

                case 630:
                    ViewUtils.showToast(AuthCodeActivity.this, R.string.request_frequently);
                    break;

                case 629:
                    ViewUtils.showToast(AuthCodeActivity.this, R.string.auth_code_invalid_and_reapply);
                    break;

                case 200:
                    Intent intent = new Intent(AuthCodeActivity.this, ResetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("CountryCode", countryCode);
                    // The code is read from the input again at completion, not taken from the task
                    // parameter.
                    intent.putExtra("AuthCode", getAuthCodeInput());
                    startActivity(intent);
                    finish();
                    break;
            }
        }

        private VerifyAuthCodeTask() {

        }

    }
}
