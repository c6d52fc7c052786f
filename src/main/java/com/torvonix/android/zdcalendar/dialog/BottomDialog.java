/*
 * Dialog base that pins its window to the bottom of the screen and sets the window width to the
 * shorter screen side, so the dialog keeps the same width in portrait and landscape. Each of the
 * three setContentView overloads calls the platform method first and then reapplies that layout,
 * whichever form of content is set.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torvonix.android.common.AppCounter;
import com.torvonix.android.zdcalendar.R;

/**
 * 使Dialog显示于屏幕底部，宽度取屏幕较短的一边。
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context, R.style.CustomNoFrameDialog);
    }

    /**
     * Edits the attribute object returned by getWindow().getAttributes() in place. The width is
     * the smaller of the two values from AppCounter.getScreenSize: for 1920 and 1080, in either
     * order, it is 1080.
     */
    private void applyBottomLayout() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        int[] screenSize = AppCounter.getScreenSize(getContext());
        params.width = screenSize[0] > screenSize[1] ? screenSize[1] : screenSize[0];
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyBottomLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyBottomLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyBottomLayout();
    }
}
