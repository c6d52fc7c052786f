package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener to refresh when pulled down at the top, and to load more when it
 * comes to rest with its last item in view.
 */
public class RefreshLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Kept by the list for a view that follows it (the scroll arrow); it declares no callbacks.
     */
    public interface RefreshLoadListener {
    }

    private static final int PULL_DISTANCE_DP = 80;

    private OnRefreshListener onRefreshListener;
    private RefreshLoadListener refreshListener;
    private boolean refreshing;
    private float pullStartY = -1;

    public RefreshLoadListView(Context context) {
        this(context, null);
    }

    public RefreshLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setRefreshListener(RefreshLoadListener listener) {
        refreshListener = listener;
    }

    public RefreshLoadListener getRefreshListener() {
        return refreshListener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Starts a refresh unless one is running; onRefreshComplete ends it.
     */
    public void refresh() {
        if (!refreshing) {
            refreshing = true;
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh();
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    public void loadMore() {
        if (onRefreshListener != null) {
            onRefreshListener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullStartY >= 0 && isAtTop() && ev.getY() - pullStartY > pullDistance) {
                    refresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            post(new ListLoadMoreTask(this));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
