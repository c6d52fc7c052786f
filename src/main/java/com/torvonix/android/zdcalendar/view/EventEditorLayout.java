/*
 * Reports the soft keyboard by watching this layout's height: when a later size change moves the
 * height by at least the keyboard_least_height dimension, the registered KeyboardListener is told
 * whether the keyboard was shown (height shrank) or hidden (height grew).
 */
package com.torvonix.android.zdcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torvonix.android.zdcalendar.R;

public class EventEditorLayout extends RelativeLayout {
    private KeyboardListener listener;
    private boolean firstLayout = true;

    public EventEditorLayout(Context context) {
        super(context);
    }

    public EventEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEditorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The first size change comes from the initial layout, where the old height is not a real
        // previous size, so it is ignored.
        if (firstLayout) {
            firstLayout = false;
            return;
        }

        if (Math.abs(oldh - h) >= getContext().getResources()
                .getDimensionPixelSize(R.dimen.keyboard_least_height)) {
            if (listener != null) { // keyboard state changed
                // E.g. a drop from 1200 to 700 pixels is a change of 500; if that meets the
                // threshold, the shrink is reported as the keyboard coming up.
                if (oldh > h) {
                    listener.onKeyboardStateChanged(true);
                } else {
                    listener.onKeyboardStateChanged(false);
                }
            }
        }
    }

    public static interface KeyboardListener {
        void onKeyboardStateChanged(boolean shown);
    }
}
