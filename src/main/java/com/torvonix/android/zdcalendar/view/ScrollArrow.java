/*
 * Wraps one animated arrow image that starts hidden; bindListView connects it to a
 * RefreshLoadListView through refresh and click listener objects. dismissAndSaveDate records the
 * current day in AppPreferences under the arrow's key and then hides the arrow, so setKey must be
 * called before dismissal for the date to land under the intended key.
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonix.android.common.display.DisplayInfo;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.prefs.AppPreferences;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class ScrollArrow extends LinearLayout {
    AnimationDrawable animation;
    String key = "";
    boolean saveEnabled = false;
    private ImageView arrowView;

    public ScrollArrow(Context context) {
        super(context);
        initView();
    }

    public ScrollArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        arrowView = new ImageView(getContext());
        arrowView.setBackgroundResource(R.anim.scroll_arrow_anim);
        addView(arrowView);
        setVisibility(View.GONE);
    }

    // Stores today's date under the key and hides the arrow.
    static void dismissAndSaveDate(ScrollArrow arrow) {
        String key = arrow.key;
        // Nothing is written or hidden unless saving is enabled.
        if (arrow.saveEnabled) {
            AppPreferences prefs = AppPreferences.getInstance(arrow.getContext());
            Timestamp timestamp = new Timestamp(System.currentTimeMillis());
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", DisplayInfo.getAppLocale());
            try {
                // Hiding the arrow and stopping its animation come after the write inside the try,
                // so a write that throws leaves the arrow as it was.
                prefs.putString(key, format.format(timestamp));
                arrow.setVisibility(View.GONE);
                if (arrow.animation != null) {
                    arrow.animation.stop();
                }
            } catch (Exception e) {
            }
        }
    }

    public final void bindListView(RefreshLoadListView listView) {
        // A null list view leaves the arrow with no click handling.
        if (listView != null) {
            listView.setRefreshListener(new ScrollArrowRefreshListener(this));
            arrowView.setOnClickListener(new ScrollArrowClickListener(this, listView));
        }
    }

    public final void setKey(String key) {
        this.key = key;
    }

}
