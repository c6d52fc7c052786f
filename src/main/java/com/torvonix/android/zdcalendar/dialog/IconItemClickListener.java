package com.torvonix.android.zdcalendar.dialog;

import android.view.View;
import android.widget.AdapterView;

final class IconItemClickListener
        implements AdapterView.OnItemClickListener
{
    final IconPickerFragment fragment;

    IconItemClickListener(IconPickerFragment paramIconPickerFragment)
    {
        fragment = paramIconPickerFragment;
    }

    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The field is set first, so getValue already returns the tapped icon when notifyResult
        // runs.
        IconPickerFragment.IconItem localIconItem = (IconPickerFragment.IconItem)paramAdapterView.getItemAtPosition(paramInt);
        fragment.selectedIcon = localIconItem.iconId;
        fragment.notifyResult();
    }
}
