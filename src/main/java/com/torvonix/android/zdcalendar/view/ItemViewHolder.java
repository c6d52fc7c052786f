/*
 * Per-view references cached in the view tag by EventListAdapter. type tells which row kind bound
 * the view.
 */
package com.torvonix.android.zdcalendar.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
    /**
     * The adapter position for loading rows, or the data index for title and event rows.
     */
    int position;
    /** 0: 事件行, 1: 日期标题行, 2: 加载更多 */
    int type = 0;
    TextView dateText;
    TextView intervalText;
    TextView contentText;
    TextView loadingText;
    TextView timeText;
    ImageView iconView;
    View colorBar;
}
