/*
 * Handles the broadcast that delivers the friend lookup result and passes the outcome to
 * FriendListActivity. The contacts are loaded from the cache file named in the intent and sorted
 * with the activity's ContactComparator. Each contact whose birthday parses is converted to a
 * FriendBirthday. The receiver unregisters itself on delivery, then clears the activity's fetching
 * flag, stores the list and runs its updateTask.
 */
package com.torvonix.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.torvonix.android.common.share.provider.model.FriendBirthday;
import com.torvonix.android.zdcalendar.service.RelationshipService;
import com.torvonix.android.zdcalendar.util.ContactsUtils;
import com.torvonix.android.zdcalendar.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FriendsResultReceiver extends BroadcastReceiver {
    final FriendListActivity activity;

    FriendsResultReceiver(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unregistering first means each registration handles exactly one result.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        String cache = intent.getStringExtra("resultFile");
        // Without a resultFile extra the list stays empty. The activity still gets an empty
        // friends list and its update task still runs.
        List<ContactsUtils.BasicInfo> contacts = Collections.emptyList();
        if (!TextUtils.isEmpty(cache)) {
            contacts = RelationshipService.loadCache(context, cache);
        }
        Collections.sort(contacts, new FriendListActivity.ContactComparator());
        List<FriendBirthday> friends = new ArrayList<>(contacts.size());
        // The array is reused for every contact. Entry 0 marks a lunar date when positive, and
        // entry 2 is passed on plus one.
        int[] dateParts = new int[4];
        for (ContactsUtils.BasicInfo info : contacts) {
            if (DateTimeUtils.parseDateKeyInto(info.birthday, dateParts)) {
                String photoUri = null;
                // A contact photo URI is used only when both ids are nonzero. Otherwise photoUrl
                // is used, and when both are missing the photo stays null.
                if (!(info.rawContactId == 0 || info.photoId == 0)) {
                    photoUri = ContactsUtils.getPhotoUri(info.photoId, info.rawContactId);
                } else if (info.photoUrl != null) {
                    photoUri = info.photoUrl;
                }
                // An empty source is replaced with "6".
                FriendBirthday friend = new FriendBirthday(info.name, dateParts[1], dateParts[2] + 1, dateParts[3], TextUtils.isEmpty(info.source) ? "6" : info.source, photoUri, 0);
                friend.lunar = dateParts[0] > 0;
                friend.status = info.status;
                friend.contactId = info.phone;
                friends.add(friend);
            }
        }
        // The fields are assigned before updateTask runs so that the task sees the finished list.
        this.activity.fetching = false;
        this.activity.friends = friends;
        this.activity.updateTask.run();
    }
}
