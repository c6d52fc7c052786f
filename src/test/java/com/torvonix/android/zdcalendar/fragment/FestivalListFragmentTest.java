package com.torvonix.android.zdcalendar.fragment;

import static com.torvonix.android.zdcalendar.fragment.ToolPages.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvonix.android.calendartable.util.FestivalUtil;
import com.torvonix.android.zdcalendar.FestivalDetailActivity;
import com.torvonix.android.zdcalendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class FestivalListFragmentTest {
    private Locale locale;

    @Before
    public void chinese() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
    }

    @Test
    public void festivalsByNextDateAndAFestivalsDetail() {
        FestivalListFragment page = open(4);
        ListView list = (ListView) page.getView().findViewById(R.id.festival_list);
        int count = list.getAdapter().getCount();
        assertTrue(count > 2);
        long previous = -1;
        List<String> terms = Arrays.asList(page.getResources().getStringArray(R.array.solar_terms));
        int termCount = 0;
        for (int i = 0; i < count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            long days = daysLeft(row);
            assertTrue(days >= previous);
            previous = days;
            // A solar term's day is the one the month grid computes for it.
            if (terms.contains(text(row, R.id.fest_name))) {
                Calendar day = Calendar.getInstance();
                day.add(Calendar.DAY_OF_YEAR, (int) days);
                assertEquals(text(row, R.id.fest_name), FestivalUtil.getSolarTerm(page.getActivity(), day));
                termCount++;
            }
            if ("元旦".equals(text(row, R.id.fest_name))) {
                Calendar today = Calendar.getInstance();
                Calendar newYear = Calendar.getInstance();
                newYear.clear();
                newYear.set(today.get(Calendar.YEAR) + (today.get(Calendar.DAY_OF_YEAR) == 1 ? 0 : 1), 0, 1);
                Calendar midnight = (Calendar) today.clone();
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                assertEquals(TimeUnit.MILLISECONDS.toDays(newYear.getTimeInMillis()
                        - midnight.getTimeInMillis() + TimeUnit.HOURS.toMillis(12)), days);
            }
        }

        assertEquals(24, termCount);

        View first = list.getAdapter().getView(0, null, list);
        list.performItemClick(first, 0, 0);
        Intent detail = shadowOf(page.getActivity()).getNextStartedActivity();
        FestivalDetailActivity activity = Robolectric.buildActivity(FestivalDetailActivity.class, detail)
                .setup().get();
        assertEquals(text(first, R.id.fest_name), ((TextView) activity.findViewById(R.id.fest_name)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.summary)).getText().length() > 0);
    }

    private static long daysLeft(View row) {
        String days = text(row, R.id.fest_gap_day);
        return days.matches("\\d+") ? Long.parseLong(days) : 0;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
