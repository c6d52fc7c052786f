package com.torvonix.android.zdcalendar.view;

import android.view.View;

import com.c.a.a_2;
import com.c.a.b_2;

final class CalendarSwitcherShowAdapter extends b_2 {

    final CalendarSwitcher switcher;

    CalendarSwitcherShowAdapter(CalendarSwitcher switcher) {
        this.switcher = switcher;
    }

    /**
     * finishShowing runs before animating is set and the redraw is requested.
     */
    @Override
    public void a(a_2 animation) {
        switcher.finishShowing();
        switcher.animating = true;
        switcher.invalidate();
    }

    /**
     * The switcher is made visible first, since an invisible view is not drawn.
     */
    @Override
    public void a() {
        switcher.setVisibility(View.VISIBLE);
        switcher.invalidate();
    }
}
