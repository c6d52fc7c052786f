/*
 * Wraps AdBaseCardSchema, fixing the card type to CARD_TYPE_CUSTOM_POP rather than taking it from
 * the caller.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

/**
 * 自定义卡片_大的横滑
 */
public class AdHorizontalListCardSchema extends AdBaseCardSchema {
    public AdHorizontalListCardSchema(Context context,String data) {
        super(context,data, Type.CARD_TYPE_CUSTOM_POP);
    }
}
