/*
 * Large-image ad card that inflates the large item layout and shows at most one item.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonix.android.zdcalendar.R;

public class AdLargeImageCard extends AdListCard {
    public AdLargeImageCard(Context context) {
        super(context, (CardAdapter) null);
    }

    public AdLargeImageCard(Context context, byte flag) {
        super(context);
    }

    public AdLargeImageCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final int getItemLayoutId() {
        return R.layout.feed_ad_large;
    }

    @Override
    protected final int getItemCount() {
        // A single row whenever any item exists, and none for a null or empty list.
        return (items != null && items.size() > 0) ? 1 : 0;
    }
}
