/*
 * Retries the cover load on click, but only while the activity's loadingCover flag is set. It
 * shows the loading text and reloads using the URL stored as the cover image's tag.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class DefaultDetailClickListener implements View.OnClickListener {
    final DefaultDetailActivity activity;

    DefaultDetailClickListener(DefaultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.loadingCover) {
            activity.imageText.setText(R.string.detail_layout_loaddding);
            activity.loadCover((String) activity.coverImage.getTag());
        }
    }
}
