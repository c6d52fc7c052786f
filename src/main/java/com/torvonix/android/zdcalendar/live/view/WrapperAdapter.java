/*
 * Wraps a list view in a RelativeLayout that takes the list's place in its parent and adds a title
 * bar over it. The constructor moves the list into the wrapper below a top margin and inflates the
 * title layout on top of it. It then finds the count text, fold arrow, title layout and divider,
 * and attaches the title click listener. getTopHeight returns that same margin so callers can size
 * the header.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;

public final class WrapperAdapter extends RelativeLayout implements HeaderAdapter {

    protected WrapperListView listView;

    private TextView countText;

    protected ImageView divider;
    protected ImageView foldArrow;

    private final int foldLimit = 3;
    private boolean folded = false;
    protected boolean expanded = true;
    private boolean pendingFold = false;
    protected ViewGroup titleLayout;
    /**
     * Created at field initialization, which runs before the constructor body, so it exists when
     * the body attaches it to the title layout.
     */
    private OnClickListener titleClickListener = new WrapperTitleClickListener(this);

    public WrapperAdapter(final WrapperListView _listView) {
        super(_listView.getContext());
        this.listView = _listView;

        // The list must already be inside a ViewGroup. The wrapper is added with the list's own
        // layout params, so it takes the size the list had.
        ViewGroup parent = (ViewGroup) listView.getParent();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list is removed first because a view can have only one parent, and adding it to the
        // wrapper while it is still attached would throw.
        parent.removeView(listView);
        parent.addView(this, params);

        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Same dimension as getTopHeight, so the list begins just below the title area.
        listParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.listview_wrapper_top_height);
        addView(listView, listParams);

        ViewGroup titleView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.expand_listview_layout, null);
        // Added after the list so the title layer is drawn above it.
        addView(titleView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        this.countText = (TextView) findViewById(R.id.list_count);
        this.foldArrow = (ImageView) findViewById(R.id.fold_guid_img);
        this.titleLayout = (ViewGroup) findViewById(R.id.title_layout);
        this.divider = (ImageView) findViewById(R.id.wrapper_divider);

        this.titleLayout.setOnClickListener(this.titleClickListener);
        this.foldArrow.setImageResource(R.drawable.clock_fold_up);

        // Initial state: the count shows 0, the divider is invisible but still takes space, and a
        // hidden list is made visible with the up arrow.
        if (countText != null && divider != null && this.listView != null) {
            countText.setText(getResources().getString(R.string.clock_list_count, Integer.valueOf(0)));
            divider.setVisibility(View.INVISIBLE);
            if (this.listView.getVisibility() != View.VISIBLE) {
                this.listView.setVisibility(View.VISIBLE);
                foldArrow.setImageResource(R.drawable.clock_fold_up);
            }
        }
    }

    @Override
    public final int getTopHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.listview_wrapper_top_height);
    }
}
