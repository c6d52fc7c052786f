/*
 * A share screen that reads a title, a description URL and an image URL from the intent and
 * inflates its layout into the base parent. When shareClock is set, it also shows that clock's
 * title and summary. Sharing posts a text made of the title, the edited text, the URL and a fixed
 * tag, together with the locally cached image. Cancel and back both count as failure. The failure
 * and success broadcasts go out only when needSendBroadcast is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonix.android.common.utils.FileCache.CacheManager;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ClockSummaryUtils;
import com.torvonix.android.zdclock.util.StringUtils;

public class SinaShareDialog extends ClockShareBaseActivity {
	private String title;
	private String descUrl;
	private String imgUrl;

	private EditText titleEdit;

	@Override
	protected final void setupViews() {
		title = getIntent().getStringExtra("extra_key_title");
		descUrl = getIntent().getStringExtra("extra_key_share_desc_url");
		imgUrl = getIntent().getStringExtra("extra_key_share_img_url");

		// The layout must be inflated into the base parent before the button and field lookups
		// below.
		LayoutInflater.from(this).inflate(R.layout.sina_share_dialog_layout, (ViewGroup) findViewById(R.id.base_parent));

		findViewById(R.id.cancel_btn).setOnClickListener(this);
		findViewById(R.id.share_btn).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.title_et);

		if(shareClock != null) {
			TextView titleTextView = (TextView)findViewById(R.id.clock_title);
			TextView summaryTextView = (TextView)findViewById(R.id.clock_summary);

			titleTextView.setText(title);
			summaryTextView.setText(ClockSummaryUtils.getClockSummary(this, shareClock));
		}
	}

	private void clearTitleFocus() {
		if (titleEdit != null) {
			titleEdit.clearFocus();
			titleEdit.setCursorVisible(false);
		}
	}

	@Override
	protected final void showShareFailTip() {
		super.showShareFailTip();
		if (needSendBroadcast) {
			sendBroadcast(new Intent("com.torvonix.android.zdclock.CLOCK_SHARE_FAILED"));
		}
	}

	@Override
	public void onBackPressed() {
		// Calls the overridden showShareFailTip, so pressing back also sends the failure broadcast
		// when it is enabled.
		super.onBackPressed();
		showShareFailTip();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.cancel_btn:
			clearTitleFocus();
			showShareFailTip();
			finish();
			break;
		case R.id.share_btn:
			String imgPath = CacheManager.getInstance(getApplicationContext())
					.getCachedFile(CacheManager.CacheType.Local, imgUrl).getPath();
			String content = null;

			StringBuffer sb = new StringBuffer();

			// The edited text is added only when the title is non-empty. Title A with edit " hi "
			// gives "A hi", then the URL and tag. With no title, the text starts with a space.
			if (StringUtils.isNotEmpty(title)) {
				sb.append(title);
				Editable et = null;
				if (titleEdit != null && (et = titleEdit.getText()) != null) {
					content = et.toString();
				}
				if (content != null) {
					sb.append(" ");
					sb.append(content.trim());
				}
			}
			sb.append(" ").append(descUrl).append(" ").append(getString(R.string.sina_at_zdclock));

			shareToSinaWeibo(sb.toString(), imgPath);

			clearTitleFocus();
			if (needSendBroadcast) {
				sendBroadcast(new Intent("com.torvonix.android.zdclock.CLOCK_SHARE_SUCCESS"));
			}
			finish();
			break;
		}
	}

}
