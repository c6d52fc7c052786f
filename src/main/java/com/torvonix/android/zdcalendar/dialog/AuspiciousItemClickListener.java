package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports the clicked option's title with the dialog's yi/ji mode.
 */
final class AuspiciousItemClickListener implements AdapterView.OnItemClickListener {
    final AuspiciousOptionDialog owner;

    AuspiciousItemClickListener(AuspiciousOptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.listener.onSelected(owner.options.get(position).get("title"), owner.yesMode);
    }
}
