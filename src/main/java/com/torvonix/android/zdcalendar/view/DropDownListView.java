package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a tappable text header above its items; the header is hidden while its text is
 * empty, and a tap on it goes to the drop-down listener.
 */
public class DropDownListView extends ListView {
    private final TextView headerView;
    private View.OnClickListener onDropDownListener;
    private boolean fullReload;

    public DropDownListView(Context context) {
        this(context, null);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setVisibility(View.GONE);
        headerView.setOnClickListener(new DropDownListViewClickListener(this));
        addHeaderView(headerView, null, false);
    }

    public void setHeaderText(String text) {
        headerView.setText(text);
        headerView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnDropDownListener(View.OnClickListener listener) {
        onDropDownListener = listener;
    }

    /** The rows' content changed: every visible row is bound again. */
    public void resetItems() {
        invalidateViews();
    }

    public void setFullReload(boolean fullReload) {
        this.fullReload = fullReload;
    }

    /** Loading is over; after a full reload the list starts again at its first row. */
    public void finishLoading() {
        if (fullReload) {
            setSelection(0);
        }
        fullReload = false;
    }

    void onDropDownClick() {
        if (onDropDownListener != null) {
            onDropDownListener.onClick(headerView);
        }
    }
}
