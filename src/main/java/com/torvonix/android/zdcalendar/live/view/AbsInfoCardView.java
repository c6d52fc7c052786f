/*
 * Base for vertical card views. Subclasses build their body through inflateContent, which can pad
 * the inflated root from a dimension resource before appending it as a child. The CardInfo and
 * Clock constructor arguments are not stored here.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.data.CardInfo;
import com.torvonix.android.zdclock.model.Clock;

public abstract class AbsInfoCardView extends LinearLayout {

    protected boolean paddingEnabled = true;

    public AbsInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public AbsInfoCardView(Context context, CardInfo info) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AbsInfoCardView(Context context, Clock condition) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * paddingEnabled is read only here, so set it before calling. Padding is the full dimension
     * left and right and half of it top and bottom; 15 px gives 15, 7, 15, 7 through integer
     * division.
     */
    protected final void inflateContent(int layoutId) {
        View root = LayoutInflater.from(getContext()).inflate(layoutId, null);
        if (paddingEnabled) {
            Resources r = getContext().getResources();
            int padding = r.getDimensionPixelSize(R.dimen.clock_more_info_margin);
            root.setPadding(padding, padding / 2, padding, padding / 2);
        }
        addView(root);
    }

    public static interface TextCallback {
        void onCardClicked(String text);
    }
}
