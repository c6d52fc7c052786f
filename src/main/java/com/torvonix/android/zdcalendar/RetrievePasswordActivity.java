/*
 * Lets the user request a password retrieval for an email address, prefilled with the stored user
 * email. onCreate connects an email suggestion adapter, starting with an empty list, to a text
 * watcher, and the send button to RetrievePasswordSendListener. The static helpers take the
 * activity explicitly so those listeners and RetrievePasswordTask can show toasts, start a request
 * and switch the sending state.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;

import com.torvonix.android.zdcalendar.adapter.EmailSuggestAdapter;
import com.torvonix.android.zdcalendar.util.CommonUtils;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.config.ConfigManager;

import java.util.ArrayList;

public class RetrievePasswordActivity extends Activity {
    AutoCompleteTextView emailInput;

    static void showToast(RetrievePasswordActivity activity, int resId) {
        ToastUtils.showToast(activity.getApplicationContext(), activity.getString(resId));
    }

    /**
     * Each call starts a new RetrievePasswordTask for the given email.
     */
    static void sendRetrieveRequest(RetrievePasswordActivity activity, String email) {
        new RetrievePasswordTask(activity, email).execute();
    }

    // while a request is being sent, the progress is shown and the cursor hidden
    static void setIdle(RetrievePasswordActivity activity, boolean idle) {
        // The cursor and the progress layout are set together in both branches, so one call is
        // enough to enter or leave the sending state.
        activity.emailInput.setCursorVisible(idle);
        if (idle) {
            activity.findViewById(R.id.sending_progress_layout).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.sending_progress_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.retrieve_password_layout);

        setTitle(getString(R.string.retrieve_password));
        emailInput = (AutoCompleteTextView) findViewById(R.id.user_email);
        emailInput.setText(ConfigManager.getInstance(getApplicationContext()).getUserEmail());

        final EmailSuggestAdapter adapter = new EmailSuggestAdapter(this, new ArrayList<String>());
        emailInput.setAdapter(adapter);
        emailInput.addTextChangedListener(new RetrieveEmailWatcher(this, adapter));

        findViewById(R.id.send).setOnClickListener(new RetrievePasswordSendListener(this));
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        // Reports the screen as shown once per onCreate, so a recreated activity reports again.
        CommonUtils.reportRetrievePasswordShown(getApplicationContext());

    }
}
