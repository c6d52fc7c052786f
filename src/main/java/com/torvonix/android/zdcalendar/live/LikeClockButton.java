/*
 * A like control that shows a count taken from a Content item. bind writes the count and either
 * disables clicking for active content, or enables it and stores the content as the count view's
 * tag. onClick reads that tag, marks the content active and plays the like animation. onClick
 * therefore depends on an earlier bind with inactive content, and the view's context must be an
 * Activity, because it is cast to one for the animation.
 */
package com.torvonix.android.zdcalendar.live;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.util.LikeAnimationHelper;
import com.torvonix.android.zdclock.logic.LiveRecommendLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdclock.model.clock.Content;
import com.torvonix.android.zdclock.model.clock.DetailContent;

public class LikeClockButton extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView countText;
    private LiveRecommendLogic liveRecommendLogic;
    private int likeIcon = R.drawable.like_clock_on_gallery;
    private int likedIcon = R.drawable.liked_clock_on_gallery;

    public LikeClockButton(Context context) {
        super(context);
        this.context = context;
        // The recommend logic is fetched with the application context, so it keeps no reference to
        // the view's activity.
        liveRecommendLogic = LogicFactory.getLiveRecommendLogic(this.context.getApplicationContext());
        initView();
    }

    public LikeClockButton(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        liveRecommendLogic = LogicFactory.getLiveRecommendLogic(this.context.getApplicationContext());
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.like_clock_btn, this);
        countText = (TextView) findViewById(R.id.add_clock_count);
    }

    public final void bind(Content content) {
        countText.setText(content.getAdded());
        if (content.isActive()) {
            setClickable(false);
            countText.setTextColor(getResources().getColor(R.color.live_under_line_color));
        } else {
            // This re-enables a view that an earlier bind of active content left unclickable.
            if (!isClickable()) {
                setClickable(true);
                countText.setTextColor(getResources().getColor(R.color.live_under_line_color));
            }
            // Only inactive content is stored. After binding active content, the tag keeps
            // whatever was set before.
            countText.setTag(content);
        }
    }

    @Override
    public void onClick(View v) {
        Content content = (Content) this.countText.getTag();
        if (content != null) {
            content.markActive();
            countText.setTextColor(getResources().getColor(R.color.live_under_line_color));
            // Only DetailContent disables the clicked view; for other content it stays clickable.
            if ((content instanceof DetailContent)) {
                v.setClickable(false);
            }
            // The context is cast to Activity here, so a non-activity context throws.
            LikeAnimationHelper.playLikeAnimation(v, (Activity) getContext());
        }
    }
}
