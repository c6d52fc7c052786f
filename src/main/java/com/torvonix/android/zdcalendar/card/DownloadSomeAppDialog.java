/*
 * Confirmation dialog offering to download an app. It inflates its layout in onCreate and lets the
 * user toggle a don't-remind option. Either button dismisses the dialog and tells the listener
 * whether to remind again. The views exist only after onCreate, so setTitle and setMessage need
 * the dialog to be created first.
 */
package com.torvonix.android.zdcalendar.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

/**
 * 自定义Dialog
 */
public final class DownloadSomeAppDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept for reading colors from resources when the reminder option is toggled.
     */
    private Context context;
    private DownloadDialogListener mListener;

    private TextView titleView;
    private TextView contentView;
    private TextView remindCheckView;
    private Button notDownloadButton;
    private Button downloadButton;

    public DownloadSomeAppDialog(Context context) {
        super(context, R.style.ZDDialogTheme);
        this.context = context;
    }

    public final void setListener(DownloadDialogListener downloadDialogListener) {
        mListener = downloadDialogListener;
    }

    /**
     * -1 is treated as "no title" and leaves the current text unchanged.
     */
    @Override
    public final void setTitle(int resId) {
        if (resId != -1) {
            titleView.setText(resId);
        }
    }

    @Override
    public final void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public final void setMessage(CharSequence text) {
        contentView.setText(text);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.dialog_download_someapp);

        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        remindCheckView = (TextView) findViewById(R.id.tv_ifremind);
        notDownloadButton = (Button) findViewById(R.id.btn_notdownload);
        downloadButton = (Button) findViewById(R.id.btn_download);

        remindCheckView.setOnClickListener(this);
        notDownloadButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

        // A default title resource is applied on every creation.
        titleView.setText(R.string.relief_dlg_title);
        // The reminder option starts unselected with the negative-button color, matching the
        // unselected branch of onClick.
        remindCheckView.setSelected(false);
        remindCheckView.setTextColor(context.getResources().getColor(R.color.base_dialog_negative_btn_txt_color));
    }

    @Override
    public final void onClick(View v) {
        // Without a listener every click is ignored, including the reminder toggle, and the
        // buttons do not dismiss.
        if (mListener == null) return;

        switch (v.getId()) {
            case R.id.tv_ifremind:
                // Flips the selection and its text color; selecting it uses the fixed ARGB color
                // below.
                if (remindCheckView.isSelected()) {
                    remindCheckView.setSelected(false);
                    remindCheckView.setTextColor(context.getResources().getColor(R.color.base_dialog_negative_btn_txt_color));
                    break;
                } else {
                    remindCheckView.setSelected(true);
                    remindCheckView.setTextColor(0xffEB6363);
                    break;
                }
            case R.id.btn_notdownload:
                // Dismiss happens before the callback, and the flag is the inverse of the
                // selection: selected gives onNotDownload(false).
                dismiss();
                if (remindCheckView.isSelected()) {
                    mListener.onNotDownload(false);
                    break;
                } else {
                    mListener.onNotDownload(true);
                    break;
                }
            case R.id.btn_download:
                // The same inversion applies to download: unselected gives onDownload(true).
                dismiss();
                if (remindCheckView.isSelected()) {
                    mListener.onDownload(false);
                    break;
                } else {
                    mListener.onDownload(true);
                    break;
                }
        }
    }

    /**
     * Receives the user's choice, where the flag is true when the reminder option was left
     * unselected.
     */
    public interface DownloadDialogListener {
        void onNotDownload(boolean shouldRemindNextTime);

        void onDownload(boolean shouldRemindNextTime);
    }
}
