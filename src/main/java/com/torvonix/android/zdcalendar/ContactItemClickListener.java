/*
 * Returns the tapped contact to the caller: the clicked BasicInfo goes into a result intent under
 * the key BasicInfo, set with RESULT_OK, and the activity finishes.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

    final LoadContactsTask task;

    ContactItemClickListener(LoadContactsTask task) {
        this.task = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BasicInfo basicInfo = (BasicInfo) parent.getItemAtPosition(position);

        Intent intent = new Intent();
        intent.putExtra("BasicInfo", basicInfo);

        task.activity.setResult(Activity.RESULT_OK, intent);
        // finish follows setResult so the caller receives this intent in onActivityResult.
        task.activity.finish();
    }
}
