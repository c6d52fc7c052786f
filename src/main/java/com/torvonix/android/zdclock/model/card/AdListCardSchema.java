/*
 * Wraps AdBaseCardSchema, fixing the card type to CARD_TYPE_FEED_AD_LIST for the given context and
 * data.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

/**
 * 自定义卡片_通栏大图列表
 */
public class AdListCardSchema extends AdBaseCardSchema {
    public AdListCardSchema(Context context,String data) {
        super(context,data, Type.CARD_TYPE_FEED_AD_LIST);
    }
}
