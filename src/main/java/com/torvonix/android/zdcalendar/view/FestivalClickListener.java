package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.torvonix.android.calendartable.model.DayInfo;
import com.torvonix.android.calendartable.util.FestivalUtil;

import java.util.List;

/**
 * A tap on the festival note: a holiday reminder opens its detail, otherwise the first festival
 * of the day opens its page.
 */
final class FestivalClickListener implements View.OnClickListener {
    final InfoNoteGroup group;
    final List<String> festivals;
    final DayInfo day;
    final FestivalUtil.AlarmDay alarmDay;

    FestivalClickListener(InfoNoteGroup group, List<String> festivals, DayInfo day, FestivalUtil.AlarmDay alarmDay) {
        this.group = group;
        this.festivals = festivals;
        this.day = day;
        this.alarmDay = alarmDay;
    }

    @Override
    public void onClick(View v) {
        if (alarmDay != null) {
            group.startHolidayRemindDetail(alarmDay, day.date);
        } else if (!festivals.isEmpty()) {
            group.startFestivalDetail(festivals.get(0), day.date);
        }
    }
}
