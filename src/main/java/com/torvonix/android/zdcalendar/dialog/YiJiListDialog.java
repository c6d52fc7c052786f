package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.YijiInfoAdapter;

import java.util.List;

/**
 * The whole yi (or ji) list of the almanac page's day, each item with its explanation.
 */
public final class YiJiListDialog extends Dialog {
    private final TextView titleText;
    private final ListView itemList;

    public YiJiListDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.yiji_list_dialog);
        setCanceledOnTouchOutside(true);
        titleText = (TextView) findViewById(R.id.yiji_title);
        itemList = (ListView) findViewById(R.id.yiji_list);
    }

    /**
     * Shows the items under the yi or ji title, drawn in the page's theme colour.
     */
    public final void setData(List<String> items, boolean isYi, int color) {
        titleText.setText(isYi ? R.string.yi : R.string.ji);
        titleText.setTextColor(color);
        itemList.setAdapter(new YijiInfoAdapter(getContext(), items, color));
    }
}
