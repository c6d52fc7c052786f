/*
 * A custom-styled dialog offering the clock download, with its layout set in onCreate. After that,
 * the download button opens the page and dismisses the dialog, and the next-time button cancels
 * it.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torvonix.android.zdcalendar.R;

/**
 *<p>dialog offering the clock app download</p>
 */
public final class DownloadClockDialog extends Dialog {

	public DownloadClockDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_clock_dialog);
		
		findViewById(R.id.downloadBtn).setOnClickListener(
				new DownloadClickListener(this));
		findViewById(R.id.nextTimeBtn).setOnClickListener(
				new NextTimeClickListener(this));
	}
}
