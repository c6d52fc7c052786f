/*
 * Caches one grid cell's child views so BackgroundAdapter sets images and visibility without
 * repeated lookups; the byte constructor just delegates to the private one.
 */
package com.torvonix.android.zdcalendar;

import android.view.View;
import android.widget.ImageView;

final class BackgroundViewHolder {

    private BackgroundViewHolder(BackgroundAdapter adapter) {
        this.adapter = adapter;
    }

    BackgroundViewHolder(BackgroundAdapter adapter, byte unused) {
        this(adapter);
    }

    final BackgroundAdapter adapter;

    View hotView;

    ImageView previewImage;

    View checkedView;

    View coverView;

    View lockView;
}
