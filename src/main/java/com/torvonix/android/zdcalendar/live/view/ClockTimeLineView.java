/*
 * Hosts the clock timeline list. The constructor inflates the layout, gets the alarm logic from
 * the application context, and wires the item click, long-click and empty listeners, each of which
 * receives this view. clearNewFlag calls setTagSelected with false for a clock that the logic
 * reports as new.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.logic.ClockLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.Clock;

public class ClockTimeLineView extends RelativeLayout {

    ClockTimeLineListView listView;

    ClockLogic clockLogic;

    TimeLineListener timeLineListener;

    ItemActionListener itemListener = null;

    public ClockTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The logic is given the application context, not this view's context.
        clockLogic = LogicFactory.getAlarmLogic(context.getApplicationContext());
        LayoutInflater.from(getContext()).inflate(R.layout.clock_time_line_layout, this);
        listView = (ClockTimeLineListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new ClockTimeLineItemClickListener(this));
        listView.setOnItemLongClickListener(new ClockTimeLineItemLongClickListener(this));
        // This may call onEmpty during construction, so ClockTimeLineRefreshListener must cope with a
        // view whose setup has just finished.
        listView.setOnEmptyListener(new ClockTimeLineRefreshListener(this));
    }

    /**
     * A null clock does nothing. For any other clock, the uuid is checked with isNew before
     * setTagSelected is called with false.
     */
    static void clearNewFlag(ClockTimeLineView view, Clock clock) {
        if (clock != null) {
            if (view.clockLogic.isNew(clock.getUuid())) {
                view.clockLogic.setTagSelected(clock.getUuid(), false);
            }
            if (view.itemListener != null) {
                view.listView.getHeaderViewsCount();
            }
        }
    }

    /**
     * Valid means only non-null.
     */
    static boolean isValid(Clock clock) {
        return clock != null;
    }

    public static interface TimeLineListener {
    }

    public static interface ItemActionListener {
    }

}
