/*
 * Shared behaviour for full-page fragments with a top bar: it sets the title, and both the back
 * arrow and the back key go through finishIfForced.
 */
package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CalendarUtils;

public abstract class BaseTopbarFragment extends Fragment {

    public final void bindBackButton(View v) {
        v.findViewById(R.id.topbarBackBtn).setOnClickListener(new TopbarBackClickListener(this));
    }

    /**
     * Returns true, meaning the key was handled, only for the back key; every other key returns
     * false.
     */
    public final boolean handleKeyDown(int key) {
        boolean result = false;
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                finishIfForced();
                result = true;
                break;
        }
        return result;
    }

    /**
     * When the activity's intent has the ForceStartZDCalendarActivity flag set, the main activity
     * is started first with splash off and a jumpFrom marker; in either case the current activity
     * then finishes.
     */
    void finishIfForced(){
        boolean isForced = getActivity().getIntent().getBooleanExtra("ForceStartZDCalendarActivity",
                false);
        if(isForced){
            Intent mainIntent = CalendarUtils.createMainActivityIntent(getActivity());
            mainIntent.putExtra("showSplash", false);
            mainIntent.putExtra("jumpFrom", "LogAlready");
            startActivity(mainIntent);
        }
        getActivity().finish();
    }

    public static void reset() {

    }

    public static void setTopbarTitle(View v, String name){
        TextView topbarTitle = (TextView) v.findViewById(R.id.topbarTitle);
        topbarTitle.setText(name);
    }
}
