/*
 * Wraps AdBaseCardSchema, fixing the card type to CARD_TYPE_FEED_AD_GRID for the given context and
 * data.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

/**
 * 自定义卡片_网格列表
 */
public class AdGridCardSchema extends AdBaseCardSchema {
    public AdGridCardSchema(Context context, String data) {
        super(context, data,  Type.CARD_TYPE_FEED_AD_GRID);
    }
}
