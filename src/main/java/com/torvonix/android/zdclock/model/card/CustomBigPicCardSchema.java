/*
 * Wraps AdBaseCardSchema, fixing the card type to CARD_TYPE_CUSTOM_BIG_PIC and forwarding the data
 * string as given.
 */
package com.torvonix.android.zdclock.model.card;

import android.content.Context;

/**
 * 自定义卡片_大图
 */
public class CustomBigPicCardSchema extends AdBaseCardSchema {


    public CustomBigPicCardSchema(Context context, String data) {
        super(context, data, Type.CARD_TYPE_CUSTOM_BIG_PIC);

    }
}
