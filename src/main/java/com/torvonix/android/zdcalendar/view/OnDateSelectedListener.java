package com.torvonix.android.zdcalendar.view;

import com.torvonix.android.calendartable.util.SimpleDate;

/**
 * 日期改变监听器
 */
public interface OnDateSelectedListener {

    /**
     * 当日期改变时
     *
     * @param date 选择的日期
     */
    void onDateSelected(SimpleDate date);
}
