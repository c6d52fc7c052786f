/*
 * Lets a header view report its layout parameters and the height of its top part.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.view.ViewGroup;

public interface HeaderAdapter {
    ViewGroup.LayoutParams getLayoutParams();
    //返回头的高度
    int getTopHeight();
}
