/*
 * Stores the tapped item's icon id in the fragment's selectedIcon, which getValue returns, then
 * calls notifyResult.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

final class IconItemClickListener
        implements AdapterView.OnItemClickListener
{
    final IconPickerFragment fragment;

    IconItemClickListener(IconPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        IconPickerFragment.IconItem item = (IconPickerFragment.IconItem)parent.getItemAtPosition(position);
        fragment.selectedIcon = item.iconId;
        fragment.notifyResult();
    }
}
