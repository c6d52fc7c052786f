package com.torvonix.android.zdcalendar.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.AppActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.common.screen.LunarCalendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens a tool page of AppActivity by its launch_app extra, and picks dates in its picker. */
final class ToolPages {
    private ToolPages() {
    }

    static <T extends Fragment> T open(int app) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .putExtra("launch_app", app);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        @SuppressWarnings("unchecked")
        T page = (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        return page;
    }

    /** Turns the picker's wheels to the date and presses its finish button. */
    static void pick(DatePickerDialog picker, LunarCalendar date, boolean lunar) {
        picker.setDate(date, lunar);
        picker.findViewById(R.id.finish).performClick();
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
