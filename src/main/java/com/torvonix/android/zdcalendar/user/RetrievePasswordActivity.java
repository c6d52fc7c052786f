/*
 * Runs the email-based password retrieval screen. It prefills the address from AppPreferences and
 * gives the field an autocomplete adapter that starts with an empty list and is also handed to the
 * text watcher. The send button, touch and text events go to separate listener objects that
 * receive this activity. startRetrievePassword runs SendEmailTask for a given address. While the
 * loading indicator is visible, the field's cursor is hidden.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.EmailAutoCompleteAdapter;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;
import com.torvonix.android.zdcalendar.util.CalendarUtils;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.util.ArrayList;

public class RetrievePasswordActivity extends BaseLoadingActivity {

    AutoCompleteTextView emailInput;

    static void startRetrievePassword(RetrievePasswordActivity activity, String email) {
        // execute() uses the default executor, which on Honeycomb and later runs tasks one at a
        // time.
        new SendEmailTask(activity, email).execute();
    }

    @Override
    protected final void onBackRequested() {
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        CalendarUtils.hideSoftKeyboard(this, getCurrentFocus());
        super.onBackRequested();
    }

    @Override
    protected final void onLoadingVisibilityChanged(int visibility) {
        // This can be called before onCreate assigns emailInput, or while the window is hidden;
        // both cases are ignored.
        if (emailInput == null || emailInput.getWindowVisibility() != View.VISIBLE) {
            return;
        }
        // The cursor is hidden while the loading indicator shows and comes back when it goes away.
        emailInput.setCursorVisible(visibility != View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_layout);
        setTopbarTitle(R.string.retrieve_password);

        emailInput = (AutoCompleteTextView) findViewById(R.id.user_email);
        // The last stored email is put in the field, so the user can usually send without typing.
        emailInput.setText(AppPreferences.getInstance(getApplicationContext()).getEmail());
        EmailAutoCompleteAdapter adapter = new EmailAutoCompleteAdapter(this, new ArrayList<String>());
        emailInput.setAdapter(adapter);
        emailInput.addTextChangedListener(new RetrievePasswordTextWatcher(this, adapter));
        emailInput.setOnTouchListener(new RetrievePasswordTouchListener(this));
        findViewById(R.id.send).setOnClickListener(new RetrievePasswordClickListener(this));

        CalendarUtils.scheduleDelayedTask(getApplicationContext());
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

}
