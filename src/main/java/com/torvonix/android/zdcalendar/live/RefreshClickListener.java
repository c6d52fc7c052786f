/*
 * Plays the fade-in helper on the clicked view, then calls the activity's onInitView. Only the
 * activity method it calls differs from the nav listener.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

import com.torvonix.android.zdcalendar.live.util.LikeAnimationHelper;

final class RefreshClickListener implements View.OnClickListener {
    final BaseUIActivity activity;

    RefreshClickListener(BaseUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LikeAnimationHelper.fadeInView(view);
        activity.onInitView();
    }
}
