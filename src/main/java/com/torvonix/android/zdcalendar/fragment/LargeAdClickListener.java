package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.zdcalendar.analytics.EventLogger;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;

/**
 * Opens the large ad's link.
 */
final class LargeAdClickListener implements View.OnClickListener {
    final ConstellationFragment fragment;

    LargeAdClickListener(ConstellationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CardJumpInfo jump = fragment.largeAd.getJumpInfo();
        String url = jump == null ? null : jump.getJumpUrl();
        if (!TextUtils.isEmpty(url)) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        EventLogger.logClicked(false);
    }
}
