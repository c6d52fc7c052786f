package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.CitySearchActivity;

final class CitySearchClickListener implements View.OnClickListener {

    final MonthlyCalendarFragment owner;

    CitySearchClickListener(MonthlyCalendarFragment monthlyCalendarFragment) {
        this.owner = monthlyCalendarFragment;
    }

    @Override
    public final void onClick(View view) {
        // Launches through the app context, not an activity; the same flags are used by the
        // app-launch listener.
        Intent cityIntent = new Intent(owner.appContext, CitySearchActivity.class);
        cityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        owner.appContext.startActivity(cityIntent);
    }
}
