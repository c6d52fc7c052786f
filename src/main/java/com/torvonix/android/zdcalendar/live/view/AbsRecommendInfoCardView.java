/*
 * Adds card data, a position index, an extra string and a click callback to the base card. setData
 * passes new content to a subclass through refreshContent.
 */
package com.torvonix.android.zdcalendar.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.live.data.CardInfo;

public abstract class AbsRecommendInfoCardView extends AbsInfoCardView {
    /**
     * Stays -1 until setData receives non-null info.
     */
    protected int index = -1;
    protected CardInfo data;
    protected boolean clickable = true;
    protected String extra;
    TextCallback listener;

    public AbsRecommendInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRecommendInfoCardView(Context context, CardInfo info) {
        super(context, info);
        this.data = info;
    }

    /**
     * extra is stored even when info is null, but a null info keeps the old data and index and
     * skips refreshContent.
     */
    public final void setData(CardInfo info, int index, String extra) {
        this.extra = extra;
        if (info != null) {
            this.data = info;
            this.index = index;
            refreshContent();
        }
    }

    protected abstract void refreshContent();

    public final void setListener(TextCallback listener) {
        this.listener = listener;
    }

    protected final void inflateWhiteCard(int layoutId) {
        inflateContent(layoutId);
        setBackgroundResource(R.color.white);
    }
}
