/*
 * Shows the register-or-login layout and has no other logic of its own. Like
 * PhoneRegisterSuccessActivity, it keeps a Flurry session open from onStart to onStop and reports
 * resume and pause to EventLogger.
 */
package com.torvonix.android.zdcalendar.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdcalendar.analytics.FlurryReporter;

public class RegisterOrLoginActivity extends FragmentActivity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_login_layout);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	FlurryReporter.initFlurry(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Ends the session begun in onStart, so each visible period gets exactly one session.
    	FlurryReporter.endFlurrySession(this);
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
}
