/*
 * Dialog in the ZDDialogTheme style whose layout is set in onCreate. Its getters look up the
 * download text, the ignore check box and the two buttons by id. An optional callback is told once
 * the layout is in place, so it can fill and wire those views.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public final class ConfirmDialog extends Dialog {
    
    /**
     * Read only in onCreate, so it must be set before the dialog is first created for the callback
     * to run.
     */
    private DownloadDialogCallback callback;
    
    public ConfirmDialog(final Context context) {
        super(context, R.style.ZDDialogTheme);
    }
    
    /**
     * Each getter searches the content view by id, so the views are only found after onCreate has
     * set the layout.
     */
    public final TextView getDownloadText() {
        return (TextView) findViewById(R.id.download_text);
    }
    
    public final void setListener(final DownloadDialogCallback listener) {
        callback = listener;
    }
    
    public final CheckBox getIgnoreEverCheckBox() {
        return (CheckBox) findViewById(R.id.ignore_ever);
    }
    
    public final Button getGoToWapButton() {
        return (Button) findViewById(R.id.go_to_wap);
    }
    
    public final Button getDownloadButton() {
        return (Button) findViewById(R.id.download);
    }
    
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_tv_client_dialog);

        // Called after setContentView, so the callback's lookups through the getters find the
        // inflated views.
        if (callback != null) {
            callback.onCreated();
        }
    }
    
    public interface DownloadDialogCallback {
        void onCreated();
    }

}
