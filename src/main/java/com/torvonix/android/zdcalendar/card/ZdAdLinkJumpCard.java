/*
 * Shows a jump ad as a picture, a title and an optional summary, and reports its display and
 * clicks with the schema's ad id. onBindData stores the bound schema cast to
 * ZdAdLinkJumpCardSchema. onInitView reads that field to fill the views, so it depends on running
 * after onBindData. A tap on the container reports and then follows the schema's jump info.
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
import com.torvonix.android.zdclock.model.card.ZdAdLinkJumpCardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

public class ZdAdLinkJumpCard extends BaseCard implements View.OnClickListener {
    private ZdAdLinkJumpCardSchema linkSchema;
    private SimpleDraweeView picView;
    private TextView titleView;
    private TextView summaryView;
    private LinearLayout container;

    public ZdAdLinkJumpCard(Context context) {
        super(context);
    }

    public ZdAdLinkJumpCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onBindData() {
        this.linkSchema = (ZdAdLinkJumpCardSchema) schema;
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

        this.titleView.setText(linkSchema.getMainTitle());
        // An empty subtitle hides the summary view instead of showing blank text.
        if (StringUtils.isNotEmpty(linkSchema.getSubTitle())) {
            this.summaryView.setText(linkSchema.getSubTitle());
        } else {
            this.summaryView.setVisibility(GONE);
        }
    }

    @Override
    public final void onClickCard() {
        // Type code 31 marks this card. Unlike the default and download link cards, both reports
        // carry the schema's ad id.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 31, schema.position, event, -1, linkSchema.getAdId());
    }

    @Override
    public void onClick(View v) {
        // The click report is sent before the jump. The tapped view is passed to handleCardJump
        // along with the jump info.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 1, 31, schema.position, event, -1, linkSchema.getAdId());
        CardJumpHelper.handleCardJump(getContext(), v, linkSchema.getJumpInfo());
    }
}
