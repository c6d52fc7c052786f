package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.AppActivity;

/**
 * A tap on one of the side bar's ten tool tiles. Tile 3 is the clock app; every other tile opens
 * AppActivity with its position as the launch_app extra (0 is the almanac).
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
    final SideBarFragment fragment;

    AppItemClickListener(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 3) {
            fragment.openClockApp();
        } else {
            Intent intent = new Intent(fragment.getActivity(), AppActivity.class);
            intent.putExtra("launch_app", position);
            fragment.startActivity(intent);
        }
    }
}
