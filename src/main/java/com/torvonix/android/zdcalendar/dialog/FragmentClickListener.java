package com.torvonix.android.zdcalendar.dialog;

import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.SettingsActivity;
import com.torvonix.android.zdcalendar.user.RegisterOrLoginActivity;
import com.torvonix.android.zdcalendar.user.UserCentreActivity;

/**
 * The side bar's user card (user centre when signed in, else sign-in), settings button and
 * "finish editing" button.
 */
final class FragmentClickListener implements View.OnClickListener {
    final SideBarFragment fragment;

    FragmentClickListener(SideBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.user_layout:
            Class<?> target = fragment.accountService.isSyncing()
                    ? UserCentreActivity.class : RegisterOrLoginActivity.class;
            fragment.startActivity(new Intent(fragment.getActivity(), target));
            break;
        case R.id.setting_btn:
            fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
            break;
        case R.id.finish_edit:
            fragment.exitEditMode();
            break;
        default:
            break;
        }
    }
}
