/*
 * Shows a download ad as a picture, a title and an optional summary. A tap on the container
 * reports the click and starts the schema's download jump. onBindData stores the bound schema cast
 * to ZdAdLinkDownloadCardSchema, and onInitView reads that field to fill the views, so it depends
 * on running after onBindData.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdcalendar.live.util.ReportUtils;
import com.torvonix.android.zdclock.model.card.ZdAdLinkDownloadCardSchema;
import com.torvonix.android.zdclock.util.StringUtils;

public class ZdAdDownloadLinkCard extends BaseCard implements View.OnClickListener {

    private SimpleDraweeView picView;
    private TextView titleView;
    private TextView summaryView;
    private LinearLayout container;
    private ZdAdLinkDownloadCardSchema linkSchema;

    public ZdAdDownloadLinkCard(Context context) {
        super(context);
    }

    public ZdAdDownloadLinkCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onBindData() {
        linkSchema = (ZdAdLinkDownloadCardSchema) schema;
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

        // The schema's image URL is used unless it is null or empty, in which case the event's
        // text replaces it. When both are empty, the placeholder drawable is set instead.
        String picurl = linkSchema.getImgUrl();
        if (TextUtils.isEmpty(picurl) && event != null) {
            picurl = event.getText();
        }

        if (StringUtils.isNotEmpty(picurl)) {
            loadImage(picurl, picView);
        } else if (picView != null) {
            picView.getHierarchy().setPlaceholderImage(R.drawable.large_pic_customnb_new);
        }

        titleView.setText(linkSchema.getMainTitle());

        // An empty subtitle hides the summary view instead of showing blank text.
        if (StringUtils.isNotEmpty(linkSchema.getSubTitle())) {
            summaryView.setText(linkSchema.getSubTitle());
        } else {
            summaryView.setVisibility(GONE);
        }
    }

    @Override
    public final void onClickCard() {
        // Type code 9 marks this card in both reports. The fourth argument is 0 for the display
        // report here and 1 for the click in onClick.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 0, 9, schema.position, event, -1, null);
    }


    @Override
    public void onClick(View v) {
        // The click is reported before the download jump runs, using the schema's single jump info
        // instead of a list.
        ReportUtils.reportAdClick(getContext().getApplicationContext(), getCardId(), 0, 1, 9, schema.position, event, -1, null);
        CardJumpHelper.handleOldCardDownload(getContext(), linkSchema.getJumpInfo());
    }
}
