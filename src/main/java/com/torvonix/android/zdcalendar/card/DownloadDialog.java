/*
 * Dialog asking whether to download, with a selectable remind text below the buttons. Its views
 * are looked up in onCreate, so setContent and either setTitle work only once the dialog has been
 * created; before that the fields are null. Either button dismisses the dialog and reports the
 * choice to the listener.
 */
package com.torvonix.android.zdcalendar.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public final class DownloadDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button downloadButton;
	private DownloadListener listener;
	private TextView remindView;
	private Button notDownloadButton;
	private TextView titleView;
	private TextView contentView;

	public DownloadDialog(Context context) {
		super(context, R.style.ZDDialogTheme);
		this.context = context;
	}

	public final void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public final void setContent(CharSequence content) {
		contentView.setText(content);
	}

	public final void onClick(View view) {
		// With no listener, every click does nothing, including taps on the remind text.
		if(listener == null) {
			return;
		}

		switch (view.getId()) {
		case R.id.btn_download:
			dismiss();
			// The flag is the inverse of the remind state: selected passes false, unselected
			// passes true.
			if(remindView.isSelected()) {
				listener.onDownload(false);
			} else {
				listener.onDownload(true);
			}
			break;
		case R.id.btn_notdownload:
			dismiss();
			if(remindView.isSelected()) {
				listener.onNotDownload(false);
			} else {
				listener.onNotDownload(true);
			}
			break;
		// Each tap flips the selected state and sets the matching text color, so color and state
		// stay in step.
		case R.id.tv_ifremind:
			if(remindView.isSelected()) {
				remindView.setSelected(false);
				remindView.setTextColor(context.getResources().getColor(R.color.base_dialog_negative_btn_txt_color));
			} else {
				remindView.setSelected(true);
				remindView.setTextColor(0xffeb6363);
			}
			break;
		}

	}

	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_download_someapp);
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.tv_content);
		remindView = (TextView) findViewById(R.id.tv_ifremind);
		notDownloadButton = (Button) findViewById(R.id.btn_notdownload);
		downloadButton = (Button) findViewById(R.id.btn_download);
		remindView.setOnClickListener(this);
		notDownloadButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		titleView.setText(R.string.relief_dlg_title);
		// The text starts unselected with the plain color, matching the unselected branch in
		// onClick.
		remindView.setSelected(false);
        remindView.setTextColor(context.getResources().getColor(R.color.base_dialog_negative_btn_txt_color));
	}

	public final void setTitle(int resId) {
		// Passing -1 leaves the title set in onCreate unchanged.
		if(resId != -1) {
			titleView.setText(resId);
		}
	}

	public final void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
