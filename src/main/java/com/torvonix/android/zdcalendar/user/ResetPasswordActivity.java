/*
 * Collects a new password for a phone account and sends it, with the phone, country code and auth
 * code from the launching intent, to the account service on a background thread. It then reacts to
 * the integer status it gets back. Static helpers that take the activity let other classes in the
 * package start the request, refresh the validity icon and switch password visibility. The loading
 * state from BaseLoadingActivity keeps a second request from starting while one runs. After a
 * successful reset, the activity broadcasts the RESET_PASSWORD action locally with the phone
 * number and closes.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.prefs.CalendarConstants;
import com.torvonix.android.zdcalendar.util.ViewUtils;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.common.screen.InputValidator;

public class ResetPasswordActivity extends BaseLoadingActivity {

    private String phone;
    private EditText passwordEdit;
    /**
     * Mirrors the input type last applied by setPasswordVisible.
     */
    boolean passwordVisible;
    /**
     * Latest request, kept so onDestroy can cancel it.
     */
    ResetPasswordTask resetTask;
    private String authCode;
    /**
     * 0 when the intent carries no CountryCode extra.
     */
    private int countryCode;

    // Starts the reset request unless a request is already loading
    static void startResetPassword(ResetPasswordActivity activity) {
        if (!activity.isLoading()) {
            // Loading starts before the task is built, so a second tap already sees isLoading() as
            // true.
            activity.startLoading();
            activity.resetTask = activity.new ResetPasswordTask();
            // From Honeycomb on, plain execute() runs AsyncTasks one after another, so the thread
            // pool executor keeps this request from queuing behind other tasks; older versions
            // only offer execute().
            if (CalendarConstants.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                activity.resetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                activity.resetTask.execute();
            }
        }
    }

    // Shows whether the entered password is valid
    static void updatePasswordCheckIcon(ResetPasswordActivity activity, Editable editable) {
        View icon = activity.findViewById(R.id.password_check_icon);
        // TextUtils.isEmpty counts both null and zero-length text as empty, which hides the icon.
        if (!TextUtils.isEmpty(editable)) {
            icon.setVisibility(View.VISIBLE);
            // The whole current text is checked on every call, so the icon follows each edit.
            icon.setBackgroundResource(InputValidator.isValidPassword(editable.toString()) ? R.drawable.form_right
                    : R.drawable.form_wrong);
        } else if (icon != null) {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    static void updatePasswordVisible(ResetPasswordActivity activity, boolean visible) {
        activity.setPasswordVisible(visible);
    }

    private void setPasswordVisible(boolean visible) {
        Button button = (Button) findViewById(R.id.handle_pwd);
        // The text length is taken before the input type changes so the cursor can be put back at
        // the end.
        Editable editable = passwordEdit.getText();
        int position = 0;
        if(editable != null) {
            position = editable.length();
        }
        passwordVisible = visible;
        if(passwordVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Changing the input type can move the cursor, so the selection is restored to the old
            // end of the text.
            passwordEdit.setSelection(position);
            // The button names the opposite action: while the password is shown it offers hide,
            // and otherwise it offers show.
            button.setText(getString(R.string.password_hide));
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setSelection(position);
            button.setText(getString(R.string.password_show));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reset_password_layout);

        phone = getIntent().getStringExtra("phone");
        authCode = getIntent().getStringExtra("AuthCode");
        countryCode = getIntent().getIntExtra("CountryCode", 0);
        passwordEdit = (EditText) findViewById(R.id.password);

        setTopbarTitle(R.string.retrieve_password);
        passwordEdit.setOnKeyListener(new ResetPasswordKeyListener(this));
        ResetPasswordClickListener l = new ResetPasswordClickListener(this);
        findViewById(R.id.send).setOnClickListener(l);
        findViewById(R.id.handle_pwd).setOnClickListener(l);
        passwordEdit.addTextChangedListener(new ResetPasswordTextWatcher(this));

        // The screen opens with the password visible, which also gives the toggle button its first
        // label.
        setPasswordVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resetTask != null) {
            // After cancel(true), onCancelled runs in place of onPostExecute, so no result toast
            // or finish happens for a destroyed screen.
            resetTask.cancel(true);
            resetTask = null;
        }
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

    private final class ResetPasswordTask extends AsyncTask {
        private ResetPasswordTask() {
        }

        @Override
        protected final Object doInBackground(Object[] objects) {
            // The password is read from the field when the task runs, not when it is created.
            String password = passwordEdit.getText().toString();
            return LogicFactory.getAccountService(ResetPasswordActivity.this)
                    .resetPassword(phone, password, countryCode, authCode);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
            stopLoading();
        }

        @Override
        protected final void onPostExecute(Object o) {
            Integer result = (Integer) o;
            stopLoading();
            // Status codes other than these leave the screen open and show nothing.
            switch (result) {
            case 200:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.reset_password_success);
                // RetrievePasswordSelectActivity registers a receiver for this action, so it can
                // react once the reset has succeeded.
                Intent intent = new Intent("com.torvonix.android.zdcalendar.action.RESET_PASSWORD");
                intent.putExtra("phone", phone);
                LocalBroadcastManager.getInstance(ResetPasswordActivity.this).sendBroadcast(intent);
                finish();
                break;
            // Cases -1, -3 and 633 keep the screen open so the user can retry; 612 and 629 close
            // it.
            case -1:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.network_error_and_try_again);
                break;
            case -3:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.input_correct_pwd);
                break;
            case 612:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.phone_unregistered);
                finish();
                break;
            case 629:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.auth_code_invalid_and_reapply);
                finish();
                break;
            case 633:
                ViewUtils.showToast(ResetPasswordActivity.this, R.string.phone_format_error);
                break;
            }
        }
    }
}
