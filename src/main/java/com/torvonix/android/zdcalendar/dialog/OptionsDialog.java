package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

/**
 * A titled list of options; a click on an option goes to the options' listener, which closes the
 * dialog when it is done.
 */
public final class OptionsDialog extends Dialog {

    /**
     * What the dialog shows; read once by the constructor.
     */
    public static final class Options {
        public String title;
        public ListAdapter adapter;
        public AdapterView.OnItemClickListener listener;
    }

    public OptionsDialog(Context context, Options options) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.options_dialog);
        setCanceledOnTouchOutside(true);
        ((TextView) findViewById(R.id.options_title)).setText(options.title);
        ListView list = (ListView) findViewById(R.id.options_list);
        list.setAdapter(options.adapter);
        list.setOnItemClickListener(options.listener);
    }
}
