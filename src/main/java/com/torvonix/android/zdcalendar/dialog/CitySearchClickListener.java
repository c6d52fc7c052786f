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
        // Launches through the app context, not an activity; the same fixed flag value is used by
        // the app-launch listener.
        Intent cityIntent = new Intent(owner.appContext, CitySearchActivity.class);
        cityIntent.setFlags(318767104);
        owner.appContext.startActivity(cityIntent);
    }
}
