/*
 * Keeps a row's image and title views so a recycled row skips the lookups; either field is null
 * when the row lacks that id.
 */
package com.torvonix.android.zdcalendar.card;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvonix.android.zdcalendar.R;

public final class ViewHolder {
    public SimpleDraweeView image;
    public TextView title;

    public ViewHolder(View view) {
        image = (SimpleDraweeView) view.findViewById(R.id.img);
        title = (TextView) view.findViewById(R.id.title);
    }
}
