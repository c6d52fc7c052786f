/*
 * Caches one contact row's icon, name, birthday and letter views so ContactAdapter can rebind
 * recycled rows; the byte constructor delegates to the private one.
 */
package com.torvonix.android.zdcalendar;

import android.widget.TextView;

import com.torvonix.android.zdcalendar.live.view.CacheableImageView;

final class ContactViewHolder {

    private ContactViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    ContactViewHolder(ContactAdapter adapter, byte unused) {
        this(adapter);
    }

    final ContactAdapter adapter;

    public CacheableImageView icon;
    public TextView name;
    public TextView birthday;
    public TextView letter;
}
