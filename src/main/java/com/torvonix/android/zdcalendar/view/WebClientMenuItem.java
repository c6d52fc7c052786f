package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of the clock control menu: an icon (imv_item_icon) and a title (tv_item_title) laid out
 * side by side; the whole row takes the click.
 */
public class WebClientMenuItem extends LinearLayout {

    public WebClientMenuItem(Context context) {
        super(context);
    }

    public WebClientMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
