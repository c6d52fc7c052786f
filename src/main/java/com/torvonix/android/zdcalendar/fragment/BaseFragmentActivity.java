package com.torvonix.android.zdcalendar.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the calendar's own screens. Each one is in the activity list from onCreate until onDestroy, so
 * a screen can tell whether another (e.g. the main screen) is alive.
 */
public class BaseFragmentActivity extends FragmentActivity {
    public static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Class name of the screen after which this one shows no ad on coming back.
     */
    protected String adFilterActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
    }

    @Override
    protected void onDestroy() {
        activities.remove(this);
        super.onDestroy();
    }

    protected final void setAdFilterActivity(String className) {
        adFilterActivity = className;
    }
}
