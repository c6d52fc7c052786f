package com.torvonix.wheelctrl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;

/**
 * Base of the wheel pickers: holds the context, the inflated content and the look shared by all
 * wheels (fading shadow at the top and bottom, text style of the items). Subclasses build their
 * wheels in initView.
 */
public abstract class TimeCtrl extends LinearLayout {
    protected Context context;
    protected Context ctx;
    protected android.view.View contentView;
    /**
     * Fades the items towards the top edge; the wheel draws it mirrored at the bottom edge.
     */
    protected Drawable wheelShadow;
    /**
     * Text appearance of the wheel items.
     */
    protected int itemStyle = R.style.WheelItem;

    public TimeCtrl(Context context) {
        super(context);
        init(context);
    }

    public TimeCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.ctx = context;
        this.wheelShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF});
    }

    protected abstract void initView();
}
