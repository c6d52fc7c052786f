/*
 * Single-image ad card. onBindData either builds one item from the schema's image URL and jump
 * info, or, when the schema gives an SDK id with source 2 or 3, only records that SDK id and
 * source. onInitView zeroes the container's margins after the parent setup, and at most one item
 * is shown.
 */
package com.torvonix.android.zdcalendar.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdclock.model.card.ItemSchema;
import com.torvonix.android.zdclock.model.card.ZdAdAllPicCardSchema;

import java.util.ArrayList;

public class AdIconCard extends AdListCard {
    public AdIconCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdIconCard(Context context, CardAdapter cardAdapter) {
        super(context, cardAdapter);
    }

    @Override
    public void onBindData() {
        ZdAdAllPicCardSchema iconSchema = (ZdAdAllPicCardSchema) schema;

        // The built-in item is used when the SDK id is empty or the source is neither 2 nor 3.
        if (TextUtils.isEmpty(iconSchema.getSdkId()) || (iconSchema.getSdkSource() != 2 && iconSchema.getSdkSource() != 3)) {
            // A fresh list replaces the items on each such bind, so it always holds exactly one
            // item.
            this.items = new ArrayList<ItemSchema>();
            ItemSchema item = new ItemSchema();
            item.setMainTitle("");
            item.setImgUrl(iconSchema.getImgUrl());
            // The jump info becomes the item's extra, which decides how a click on it is handled.
            item.setExtra(iconSchema.getJumpInfo());

            items.add(item);
        } else {
            this.sdkId = iconSchema.getSdkId();
            this.sdkSource = iconSchema.getSdkSource();
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.feed_ad_icon_item;
    }

    @Override
    protected final void onInitView() {
        super.onInitView();
        ((ViewGroup.MarginLayoutParams) findViewById(R.id.container)
                .getLayoutParams()).setMargins(0, 0, 0, 0);
    }

    @Override
    protected int getItemCount() {
        // One row when any item exists, otherwise none.
        return (items != null && items.size() > 0) ? 1 : 0;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.feed_icon_list;
    }
}
