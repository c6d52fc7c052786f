/*
 * Shows a dialog listing auspicious options taken from a list of string maps, and routes clicks to
 * two listener classes that each receive this dialog. The adapter is built in the constructor, so
 * it already exists when onCreate inflates the layout and attaches it to the list. Clicks on the
 * llYiOrJi area and on list rows go to separate listeners.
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

public final class AuspiciousDialog extends Dialog {
    LinearLayout actionLayout;
    private ListAdapter adapter;
    Context context;
    boolean enabled = true;
    AuspiciousSelectCallback listener;
    List<Map<String, String>> options;
    private ListView optionList;

    public AuspiciousDialog(Context context, List<Map<String, String>> options, AuspiciousSelectCallback listener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        AlmanacUtils.init(context);
        this.options = options;
        // Only the "title" key of each option map is bound, to the row's ausTitle view; any other
        // keys stay in the maps but are not displayed.
        adapter = new SimpleAdapter(context, this.options, R.layout.auspicious_listoption_item, new String[] { "title" }, new int[] { R.id.ausTitle });
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.auspicious_select_dialog);
        actionLayout = (LinearLayout)findViewById(R.id.llYiOrJi);
        actionLayout.setOnClickListener(new AuspiciousTypeClickListener(this));
        optionList = (ListView)findViewById(R.id.listAus);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(new AuspiciousItemClickListener(this));
    }
}
