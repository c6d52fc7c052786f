/*
 * Card that shows a TextCardInfo in the new-version card layout: its title or a default, a
 * shortened subtitle, and a cover image. initViews looks up the views once, and refreshContent
 * fills them each time the inherited data changes. A click on the card opens TextOnlyActivity with
 * the full description and reports the title. When the description is empty, the click shows a
 * toast instead.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.FileCache.CacheManager.CacheType;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.TextOnlyActivity;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.data.TextCardInfo;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public class RecommendDetailCardView extends AbsRecommendInfoCardView implements View.OnClickListener {
    private CacheableImageView coverImage;
    private TextView descriptionView;
    private TextView subtitleView;
    private TextView titleView;
    private TextCardInfo detail;
    private Context context;
    /**
     * Set in refreshContent to true when the subtitle is empty, which hides the subtitle view.
     */
    private boolean hasNote = true;

    public RecommendDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The info is kept, but nothing is shown until refreshContent runs.
     */
    public RecommendDetailCardView(Context context, CardInfo info) {
        super(context, info);
        this.context = context;
        detail = (TextCardInfo) info;
        initViews();
    }

    private String titleOrDefault(String title) {
        // Uses the default string resource whenever isNotEmpty rejects the title; the same value
        // is shown and reported on click.
        String defTitle = StringUtils.isNotEmpty(title) ? title : getResources()
                .getString(R.string.recommend_clock_detail_title_default);
        return defTitle;
    }

    private void initViews() {
        this.paddingEnabled = false;
        inflateWhiteCard(R.layout.new_version_card_view);
        titleView = (TextView) findViewById(R.id.card_title);
        subtitleView = (TextView) findViewById(R.id.card_sub_title);
        coverImage = (CacheableImageView) findViewById(R.id.card_image);
        descriptionView = (TextView) findViewById(R.id.card_description);
        ((LinearLayout) findViewById(R.id.new_version_view)).setOnClickListener(this);
    }

    @Override
    protected final void refreshContent() {
        detail = (TextCardInfo) data;
        titleView.setText(titleOrDefault(detail.getTitle()));

        String descriptionStr = detail.getSubtitle();
        StringBuffer stringBf = new StringBuffer();
        hasNote = !StringUtils.isNotEmpty(descriptionStr);
        if (!hasNote) {
            // The length test uses the untrimmed subtitle. For example, "Morning run club" (16
            // characters) shows as "Morning ru...".
            if (descriptionStr.length() > 10) {
                String trimmed = descriptionStr.trim();
                stringBf.append(trimmed.substring(0, Math.min(10, trimmed.length())));
                stringBf.append("...");
            } else {
                stringBf.append(descriptionStr);
            }
        }

        descriptionStr = hasNote ? getResources().getString(R.string.toast_msg_no_note) : stringBf.toString();

        subtitleView.setText(descriptionStr);
        // The description view is always hidden in this card; the full description appears only
        // through the click.
        descriptionView.setVisibility(View.GONE);
        subtitleView.setVisibility(hasNote ? View.GONE : View.VISIBLE);
        coverImage.loadImage(detail.getCoverUrl(), CacheType.LiveCache, R.drawable.icon_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.new_version_view:
            // Tests getDescription, not the subtitle shown on the card, so a card with a subtitle
            // can still answer with the toast.
            if (StringUtils.isNotEmpty(detail.getDescription())) {
                Bundle extras = new Bundle();
                extras.putString("key_title_id", getResources().getString(R.string.clock_detail_title));
                extras.putString("key_text_id", detail.getDescription());
                ActivityLauncher.launch(context, TextOnlyActivity.class, extras);

                if (listener != null) {
                    listener.onCardClicked(titleOrDefault(detail.getTitle()));
                }
            } else {
                ToastUtils.showToastText(context, getResources().getString(R.string.toast_no_note));
            }
            break;

        default:
            break;
        }
    }
}
