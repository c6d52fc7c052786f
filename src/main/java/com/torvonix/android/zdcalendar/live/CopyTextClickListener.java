/*
 * Copies the owning TextOnlyActivity's text field to the system clipboard when the button is
 * clicked, then shows a centered toast confirming the copy.
 */
package com.torvonix.android.zdcalendar.live;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ToastUtils;

final class CopyTextClickListener implements View.OnClickListener {
	final TextOnlyActivity activity;

	CopyTextClickListener(TextOnlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ClipboardManager cmb = (ClipboardManager) this.activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is read from the activity at click time, so it is whatever onCreate stored from
		// the intent extras.
		cmb.setText(this.activity.text);
		ToastUtils.showCenteredToast(this.activity, R.string.copy_success);
	}
}
