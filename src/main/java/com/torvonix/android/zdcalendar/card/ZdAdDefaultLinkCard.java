/*
 * Shows a link ad as a picture, a title and an optional summary. A tap on the container reports
 * the click and then follows the schema's list of jumps. onBindData stores the bound schema cast
 * to ZdAdLinkDefaultCardSchema, and onInitView reads that field to fill the views, so it depends
 * on running after onBindData.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.card.ZdAdLinkDefaultCardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

public class ZdAdDefaultLinkCard extends BaseCard implements View.OnClickListener {

    private SimpleDraweeView picView;
    private TextView titleView;
    private TextView summaryView;
    private LinearLayout container;

    private ZdAdLinkDefaultCardSchema linkSchema;


    public ZdAdDefaultLinkCard(Context context) {
        super(context);
    }

    public ZdAdDefaultLinkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onBindData() {
        linkSchema = (ZdAdLinkDefaultCardSchema) schema;
    }

    @Override
    protected final void onBindEmpty() {
    }

    @Override
    protected final void onInitView() {
        inflateLayout(R.layout.card_list_card_view_card_item);
        picView = (SimpleDraweeView) findViewById(R.id.card_pic);
        titleView = (TextView) findViewById(R.id.card_title);
        summaryView = (TextView) findViewById(R.id.card_summary);
        container = (LinearLayout) findViewById(R.id.card_container);

        container.setOnClickListener(this);

        // The schema's image URL comes first, and the event's text is the fallback. When both are
        // empty, the placeholder drawable is set instead of loading anything.
        String picUrl = null;
        if (StringUtils.isNotEmpty(linkSchema.getImgUrl())) {
            picUrl = linkSchema.getImgUrl();
        } else if (event != null) {
            picUrl = event.getText();
        }

        if (StringUtils.isNotEmpty(picUrl)) {
            loadImage(picUrl, picView);
        } else if (picView != null) {
            picView.getHierarchy().setPlaceholderImage(R.drawable.large_pic_customnb_new);
        }

        titleView.setText(linkSchema.getMainTitle());

        // An empty or missing subtitle hides the summary view instead of showing blank text.
        if (StringUtils.isNotEmpty(linkSchema.getSubTitle())) {
            summaryView.setText(linkSchema.getSubTitle());
        } else {
            summaryView.setVisibility(GONE);
        }
    }

    @Override
    public final void onClickCard() {
        // Type code 7 marks this card in both reports. The fourth argument is 0 for the display
        // report here and 1 for the click report in onClick.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 7, schema.position, event, -1, null);
    }


    @Override
    public void onClick(View v) {
        // The click is reported before the jump list is handled, so the report is sent even if a
        // jump fails.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 1, 7, schema.position, event, -1, null);
        CardJumpHelper.handleOldCardJumpList(getContext(), linkSchema.getJumps());
    }
}
