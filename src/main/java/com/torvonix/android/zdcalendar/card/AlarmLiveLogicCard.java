/*
 * Shows a live content item's name and its current-time description, read from an
 * AlarmLiveLogicCardSchema. Clicks are reported as an ad click with card type 1000.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.card.AlarmLiveLogicCardSchema;
import com.torvonix.android.zdclock.model.clock.DetailContent;

public class AlarmLiveLogicCard extends BaseCard {

    private TextView titleView;
    private TextView gapDaysView;
    private DetailContent liveDetail;

    public AlarmLiveLogicCard(Context context) {
        super(context);
        initView();
    }

    public AlarmLiveLogicCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflateLayout(R.layout.alarm_live_logic_card_view);

        titleView = (TextView) findViewById(R.id.title);
        gapDaysView = (TextView) findViewById(R.id.gap_days);
    }

    @Override
    protected final void onBindData() {
        // The schema must be an AlarmLiveLogicCardSchema or this cast throws. With no detail, both
        // text views keep whatever they showed before.
        AlarmLiveLogicCardSchema alarmLogicCardSchema = (AlarmLiveLogicCardSchema) schema;
        liveDetail = alarmLogicCardSchema.getmLiveContentDetails();
        if (liveDetail != null) {
            titleView.setText(liveDetail.getName());
            gapDaysView.setText(liveDetail.getCurrentTimeDesc());
        }
    }

    @Override
    protected final void onBindEmpty() {

    }

    @Override
    protected final void onInitView() {

    }

    @Override
    public final void onClickCard() {
        // report click
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 1000, schema.position, event, -1, null);
    }
}
