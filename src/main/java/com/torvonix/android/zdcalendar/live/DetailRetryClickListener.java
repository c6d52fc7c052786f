/*
 * Retries loading the detail on click, but only while the activity's loadPending flag is set. It
 * resets the animated text to the loading string and reloads using the value stored as the detail
 * image's tag.
 */
package com.torvonix.android.zdcalendar.live;

import android.view.View;

import com.torvonix.android.zdcalendar.R;

final class DetailRetryClickListener implements View.OnClickListener {
	final LiveDetailActivity activity;

	DetailRetryClickListener(LiveDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.loadPending) {
			activity.animText.setText(R.string.detail_layout_loaddding);
			activity.loadDetail((String) activity.detailImage.getTag());
		}
	}
}
