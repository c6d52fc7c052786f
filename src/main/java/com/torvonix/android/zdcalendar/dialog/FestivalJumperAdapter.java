/*
 * List adapter for festival entries; each row shows the festival name and a text, built by
 * DateTimeUtils, describing its day offset.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.adapter.BaseListAdapter;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;
import com.torvonix.android.zdcalendar.util.FestivalUtils.FestivalInfo;

import java.util.List;

final class FestivalJumperAdapter extends BaseListAdapter<FestivalInfo> {
    final MonthlyCalendarFragment fragment;

    public FestivalJumperAdapter(MonthlyCalendarFragment fragment, Context context, List<FestivalInfo> list) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when no recycled view is offered; a reused row keeps its layout
        // and only gets new text.
        if (view == null)
            view = getInflater().inflate(R.layout.festival_jumper_item, viewGroup, false);
        // The day interval is narrowed to int before DateTimeUtils turns it into the offset text.
        FestivalInfo festivalInfo = getItem(position);
        ((TextView)view.findViewById(R.id.name)).setText(festivalInfo.getName());
        ((TextView)view.findViewById(R.id.interval)).setText(DateTimeUtils.describeDayOffset(getContext(), (int)festivalInfo.getDayInterval()));
        return view;
    }
}
