/*
 * Returns the tapped contact to the activity that started the picker. The list item's BasicInfo is
 * put in a new intent under the "BasicInfo" extra, that intent is set as the RESULT_OK result, and
 * the picker activity then finishes.
 */
package com.torvonix.android.zdcalendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torvonix.android.zdcalendar.util.ContactsUtils.BasicInfo;

final class ContactPickItemListener implements AdapterView.OnItemClickListener {

    final ContactsLoadTask loadTask;

    ContactPickItemListener(ContactsLoadTask task) {
        this.loadTask = task;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final BasicInfo info = (BasicInfo) parent.getItemAtPosition(position);
        final Intent intent = new Intent();
        intent.putExtra("BasicInfo", info);
        loadTask.activity.setResult(Activity.RESULT_OK, intent);
        loadTask.activity.finish();
    }
}
