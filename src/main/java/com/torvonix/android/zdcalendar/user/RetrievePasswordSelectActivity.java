/*
 * Lets the user choose email or phone for password retrieval. A single onClick handles the back
 * button and both choices by view id. In onCreate it registers a local receiver for the
 * RESET_PASSWORD action, which ResetPasswordActivity sends after a successful reset, and it
 * unregisters that receiver in onDestroy.
 */
package com.torvonix.android.zdcalendar.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;

public class RetrievePasswordSelectActivity extends Activity implements View.OnClickListener {
    /**
     * Kept so onDestroy unregisters from the same manager that onCreate registered with.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Nulled after unregistering, so onDestroy unregisters it at most once.
     */
    private BroadcastReceiver resetReceiver;

    @Override
    public void onClick(View view) {
        // Ids not listed here are ignored.
        switch(view.getId()) {
            case R.id.topbarBackBtn: {
                finish();
                break;
            }
            case R.id.by_email: {
                Intent intent = new Intent(this, RetrievePasswordActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.by_phone: {
                Intent intent = new Intent(this, EnterPhoneActivity.class);
                // The phone path is marked with AuthType 2 in the intent extras; the email path
                // passes no extras.
                intent.putExtra("AuthType", 2);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_password_select_layout);
        broadcastManager = LocalBroadcastManager.getInstance(this);

        findViewById(R.id.topbarBackBtn).setOnClickListener(this);
        findViewById(R.id.by_phone).setOnClickListener(this);
        findViewById(R.id.by_email).setOnClickListener(this);
        ((TextView)findViewById(R.id.topbarTitle)).setText(R.string.retrieve_password);

        // The receiver is registered in onCreate rather than onStart, so it still receives the
        // broadcast while this screen is stopped behind the retrieval screens it opened.
        IntentFilter intentFilter = new IntentFilter("com.torvonix.android.zdcalendar.action.RESET_PASSWORD");
        resetReceiver = new RetrievePasswordSelectCloseReceiver(this);
        broadcastManager.registerReceiver(resetReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering after super.onDestroy is fine here, because the local broadcast manager
        // does not depend on the activity's state.
        super.onDestroy();
        if(resetReceiver != null) {
            broadcastManager.unregisterReceiver(resetReceiver);
            resetReceiver = null;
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
}
