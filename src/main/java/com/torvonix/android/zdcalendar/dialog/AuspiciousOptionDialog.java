/*
 * Shows a custom-styled dialog that lists options, where each option is a map whose "title" entry
 * becomes the row text. A toggle row and item clicks are handled by listeners that receive this
 * dialog, and the choice goes to an AuspiciousSelectListener as a value plus a yes/no flag.
 * yesMode starts true.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.AlmanacUtils;

import java.util.List;
import java.util.Map;

public final class AuspiciousOptionDialog extends Dialog {

    public AuspiciousOptionDialog(Context ctx, List<Map<String, String>> context_, AuspiciousSelectListener listener) {
        super(ctx, R.style.CustomDialog);
        context = ctx;
        AlmanacUtils.init(ctx);
        options = context_;
        // The adapter is built in the constructor over the caller's list, so it is ready when
        // onCreate attaches it. Only the "title" key of each map is shown, bound to R.id.ausTitle.
        adapter = new SimpleAdapter(ctx, options,
                R.layout.auspicious_listoption_item, new String[]{"title"},
                new int[]{R.id.ausTitle});
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auspicious_select_dialog);

        toggleLayout = (LinearLayout) findViewById(R.id.llYiOrJi);
        toggleLayout.setOnClickListener(new TabToggleListener(this));

        optionList = (ListView) findViewById(R.id.listAus);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(new AuspiciousItemClickListener(this));
    }

    private ListAdapter adapter;
    List<Map<String, String>> options;
    Context context;
    LinearLayout toggleLayout;
    private ListView optionList;
    boolean yesMode = true;
    AuspiciousSelectListener listener;

    public static interface AuspiciousSelectListener {
        public abstract void onSelected(String value, boolean isYes);
    }
}
