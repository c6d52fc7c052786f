package com.torvonix.android.zdcalendar.view;

import com.c.a.a_2;
import com.c.a.b_2;

final class MonthlyBackgroundAnimatorAdapter extends b_2 {

    final MonthlyCalendarBackground background;

    MonthlyBackgroundAnimatorAdapter(MonthlyCalendarBackground background) {
        this.background = background;
    }

    /**
     * Ends the fade: the old bitmap is recycled before its reference is overwritten, then
     * nextBitmap becomes current and both fields hold the same bitmap.
     */
    @Override
    public void a(a_2 animation) {
        background.fading = false;
        background.currentBitmap.recycle();
        background.currentBitmap = background.nextBitmap;
        background.updateBitmap();
    }

    /**
     * Sets fading before invalidating so the requested redraw already sees it.
     */
    @Override
    public void a() {
        background.fading = true;
        background.invalidate();
    }
}
