/*
 * Tracks which date group is at the top of the list while it scrolls. It drives the floating
 * header's position, the loading rows, the end indicators and the date-selected listener.
 * dataStart and dataEnd remember the flat row range [start, end) of the last reported date. A new
 * date is looked up only when the first visible row leaves that range. requestRealign forces one
 * recalculation from the nearest title row on the next scroll change. When the scroll state turns
 * idle, the direction of travel is logged.
 */
package com.torvonix.android.zdcalendar.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.torvonix.android.calendartable.util.SimpleDate;
import com.torvonix.android.zdcalendar.stat.EventStats;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class EventListScrollListener implements AbsListView.OnScrollListener {

    final EventListView list;

    private int lastFirstItem;
    private SimpleDate lastDate;
    private int dataStart;
    private int dataEnd;
    private int lastScrollPos;
    private int lastScrollTop;

    /**
     * Set to true when the first visible row moved to or past dataEnd, and false when it moved
     * before dataStart.
     */
    private boolean upward;

    /** 下一次滚动时强制校准Header */
    private boolean forceSync;

    public EventListScrollListener(EventListView list) {
        this.list = list;
        upward = true;
        forceSync = false;
        reset();
    }

    /**
     * When the target view is a title row whose top is within its own height of the list top, the
     * floating header is pushed up so that its bottom meets that title. Example: top 30, height 50
     * and header top 0 give a delta of -20. Otherwise the header is moved back to 0.
     */
    final void alignHeader() {
        if (list.floatHeader != null) {
            View firstView = list.getHeaderTargetView();
            if (firstView != null) {
                ItemViewHolder holder = (ItemViewHolder) firstView.getTag();
                if (holder != null && holder.type == 1) {
                    int top = firstView.getTop();
                    int height = firstView.getHeight();
                    if (top >= 0 && top < height) {
                        int delta = top - height - list.floatHeader.getTop();
                        list.floatHeader.offsetTopAndBottom(delta);
                    }
                } else if (list.floatHeader.getTop() != 0) {
                    list.floatHeader.offsetTopAndBottom(-list.floatHeader.getTop());
                }
            }
        }
    }

    /**
     * 重置日期所在的数据行
     */
    public void reset() {
        lastFirstItem = -1;
        lastDate = null;
        dataStart = -1;
        dataEnd = -1;
        upward = true;
    }

    /**
     * 下一次滚动后，强制校准Header的位置
     */
    public void requestRealign() {
        forceSync = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Exclusive index: one past the last visible item.
        final int lastVisibleItem = firstVisibleItem + visibleItemCount;

        // 首行不可见时，显示浮动标题
        EventListView.setViewVisible(list.floatHeader, firstVisibleItem != 0);

        // Sync header view
        alignHeader();

        // 更新加载状态
        list.setUpwardLoading((firstVisibleItem == 0 || firstVisibleItem == 1)
                && list.topLoadingView != null && !list.reachedTop);
        list.setDownwardLoading((lastVisibleItem == totalItemCount || lastVisibleItem == totalItemCount - 1)
                && list.bottomLoadingView != null && !list.reachedBottom);

        // 首个可见项发生改变
        if (lastFirstItem != firstVisibleItem) {
            // 强制校准Header
            if (forceSync) {
                // Walks back to the nearest title row. The loop decrements once more after a
                // match, hence the i + 1. Example: a title at 3 and a first data row of 5 check 5,
                // 4 and 3, leave i at 2, and give dataStart 3.
                int i = EventListView.toDataPosition(firstVisibleItem);
                SimpleDate date = null;
                for (; date == null && i >= 0; --i) {
                    date = list.listData.getDateAt(i);
                }
                if (date != null) {
                    dataStart = i + 1;
                    dataEnd = dataStart + list.listData.getInstances(date).size() + 1;
                }
            }

            // 计算日期对应的数据行
            int position = EventListView.toDataPosition(firstVisibleItem);
            // 如果不在之前缓存的行内
            if (position < dataStart || position >= dataEnd || forceSync) {
                upward = position >= dataEnd;
                // 强制校准时始终使用上一次的数据范围
                if (forceSync) {
                    position = dataStart;
                } else {
                    // 当前行不是日期行时，查找相邻的日期行
                    if (list.listData.getDateAt(position) == null) {
                        SparseArray<SimpleDate> positions = list.listData.positions;
                        int i = positions.indexOfKey(dataStart);
                        position = -1;
                        if (i >= 0) {
                            i += upward ? 1 : -1;
                            if (i >= 0 && i < positions.size()) {
                                position = positions.keyAt(i);
                            }
                        }
                    }
                }

                // 找到了日期行
                if (position >= 0) {
                    // 更新数据范围
                    SimpleDate date = list.listData.getDateAt(position);
                    // The group range is updated only when the date changes and a listener is set,
                    // so repeated dates do not fire again.
                    if (date != null && !date.equals(lastDate) && list.dateSelectedListener != null) {
                        lastDate = date;
                        dataStart = position;
                        dataEnd = dataStart + list.listData.getInstances(date).size() + 1;
                        list.dateSelectedListener.onDateSelected(date);
                        if (forceSync) {
                            // After a forced change, the header is aligned again once the new
                            // layout is done.
                            ViewUtils.addGlobalLayoutCallback(view, new AlignHeaderTask(this));
                        }
                    }
                }
            }

            // 显示滑到顶部和尾部的提示
            if (totalItemCount - lastVisibleItem < 10) {
                if (upward) {
                    list.setTopIndicator(true);
                } else {
                    list.setBottomIndicator(true);
                }
            }
            if (firstVisibleItem < 10) {
                if (upward) {
                    list.setTopIndicator(false);
                } else {
                    list.setBottomIndicator(false);
                }
            }

            lastFirstItem = firstVisibleItem;
            // Cleared only after a change of the first visible item has been handled.
            forceSync = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 统计列表滑动方向
        if (scrollState == SCROLL_STATE_IDLE) {
            int now = view.getFirstVisiblePosition();
            View v = list.getHeaderTargetView();
            if (v != null) {
                int top = v.getTop();
                String action = null;
                if (now > lastScrollPos ) {
                    action = "上滑列表";
                } else if (now < lastScrollPos) {
                    action = "下滑列表";
                } else if (top > lastScrollTop) {
                    action = "下滑列表";
                } else if (top < lastScrollTop) {
                    action = "上滑列表";
                }
                if (action != null) {
                    EventStats.logEvent("默认日历行为分布", "列表视图", action);
                }

                lastScrollPos = now;
                lastScrollTop = top;
            }
        }
    }
}
