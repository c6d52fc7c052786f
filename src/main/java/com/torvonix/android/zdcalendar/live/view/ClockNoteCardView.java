/*
 * Card showing a clock's note. It inflates a white card without padding. Whenever setData triggers
 * refreshContent, it fills a title, a shortened subtitle and a button image from a ClockNoteInfo.
 * A click opens the full note text in TextOnlyActivity, or shows a toast when there is no note.
 * The CardInfo given to the constructor or to setData must be a ClockNoteInfo, since both places
 * cast it.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.TextOnlyActivity;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdcalendar.live.data.ClockNoteInfo;
import com.torvonix.android.zdcalendar.util.ToastUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public class ClockNoteCardView extends AbsRecommendInfoCardView implements
        android.view.View.OnClickListener {

    private TextView titleView;
    private TextView subTitleView;
    private TextView descriptionView;
    private CacheableImageView imageView;

    /**
     * True while the subtitle is null or empty; in that case the subtitle view is hidden.
     */
    private boolean noNote = true;
    private Context context;
    private ClockNoteInfo note;

    public ClockNoteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ClockNoteCardView(Context context, CardInfo info) {
        super(context, info);
        this.context = context;
        this.note = (ClockNoteInfo) info;
        initViews();
    }

    private void initViews() {
        // Must be set before inflateWhiteCard, because inflateContent reads it while inflating.
        paddingEnabled = false;
        inflateWhiteCard(R.layout.new_version_card_view);

        titleView = (TextView) findViewById(R.id.card_title);
        subTitleView = (TextView) findViewById(R.id.card_sub_title);
        imageView = (CacheableImageView) findViewById(R.id.card_image);
        descriptionView = (TextView) findViewById(R.id.card_description);
        LinearLayout fastGetUpView = (LinearLayout) findViewById(R.id.new_version_view);
        // Only this container gets the click listener, so onClick handles just its id.
        fastGetUpView.setOnClickListener(this);

    }

    @Override
    protected final void refreshContent() {
        note = (ClockNoteInfo) data;

        String title = note.getTitle();
        // A null or empty title falls back to the clock note string resource.
        titleView
                .setText(!StringUtils.isNotEmpty(title) ? getResources().getString(
                        R.string.fast_get_up_view_clock_note) : title);

        String otherDescription = note.getSubtitle();
        StringBuffer noteTextBuffer = new StringBuffer();
        noNote = !StringUtils.isNotEmpty(otherDescription);
        if (!noNote) {
            // The length check and the cut both use the trimmed subtitle. A
            // 14-character subtitle shows 10 characters of the trimmed text plus "...".
            if (otherDescription.trim().length() > 10) {
                noteTextBuffer.append(otherDescription.trim().substring(0, 10));
                noteTextBuffer.append("...");
            } else {
                // Subtitles of 10 or fewer trimmed characters are shown untrimmed, so surrounding
                // spaces stay.
                noteTextBuffer.append(otherDescription);
            }
        }
        subTitleView
                .setText(noNote ? getResources().getString(
                        R.string.toast_msg_no_note) : noteTextBuffer
                        .toString());
        descriptionView.setVisibility(GONE);
        subTitleView.setVisibility(noNote ? View.GONE : View.VISIBLE);
        // The button image is fetched into the live cache, with icon_list shown until it loads.
        imageView.loadImage(note.getBtnUrl(),
                CacheManager.CacheType.LiveCache, R.drawable.icon_list);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.new_version_view:
            // note must be set, either by the CardInfo constructor or by setData, before a click
            // arrives.
            if (!StringUtils.isNotEmpty(note.getNote())) {
                ToastUtils.showToastText(context, getResources().getString(
                        R.string.toast_no_note));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("key_title_id", getResources().getString(
                        R.string.fast_get_up_view_clock_note));
                // The activity gets a fixed title and the full note text, not the shortened
                // subtitle. The listener, if there is one, receives the note's title only after
                // the launch.
                bundle.putString("key_text_id", note.getNote());
                ActivityLauncher.start(context,
                        TextOnlyActivity.class, bundle);
                if (listener != null) {
                    listener.onCardClicked(note.getTitle());
                }
            }
            break;
        default:
            break;
        }
    }
}
