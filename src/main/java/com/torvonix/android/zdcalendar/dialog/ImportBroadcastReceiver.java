/*
 * Updates BirthdayImportFragment's rows from local broadcasts. A start broadcast shows the
 * progress spinner and importing text on the Facebook or Renren row, a finish broadcast restores
 * that row's label through updateImportLabel, and a relationship update refreshes the contacts
 * badge. It works on fragment.rootView, so it should stay registered only between onCreateView and
 * onDestroyView.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torvonix.android.zdcalendar.ContactsBirthdayHelper;
import com.torvonix.android.zdcalendar.R;

final class ImportBroadcastReceiver extends BroadcastReceiver {

	final BirthdayImportFragment fragment;

	ImportBroadcastReceiver(BirthdayImportFragment fragment) {
		this.fragment = fragment;
	}

    /**
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing extra defaults to 0, which falls into the default branch below, the Renren
        // row.
        int platform = intent.getIntExtra("getFriendsBirthday", 0);
        
        if (action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_START")) {
            switch (platform) {
            case 1 :
                fragment.rootView.findViewById(R.id.facebook_progress).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.facebook_text)).setText(fragment.getString(R.string.birthday_importing));
                break;
            default :
                fragment.rootView.findViewById(R.id.renren_progress).setVisibility(View.VISIBLE);
                ((TextView) fragment.rootView.findViewById(R.id.renren_text)).setText(fragment.getString(R.string.birthday_importing));
                break;
            }
        } else if (action.equals("com.torvonix.android.zdcalendar.action.SAVE_FRIENDS_BITTHDAY_FINISH")) {
            fragment.updateImportLabel(platform);
        } else if (action.equals("com.torvonix.android.zdcalendar.action.UPDATE_RELATIONSHIP")) {
            ContactsBirthdayHelper.updateNewFlag(context, fragment.contactsButton);
        }
    }
	
}
