/*
 * Handles the avatar source dialog. Item 0 opens the image picker with request code 17. Any other
 * item creates a new MediaStore image entry and starts the camera with request code 18, pointed at
 * that entry.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;

final class AvatarPickListener implements DialogInterface.OnClickListener {

	final UserInfoActivity activity;

	AvatarPickListener(final UserInfoActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			if (!StorageUtils.isSdCardAvailable()) {
				activity.showToast(R.string.sdcard_not_found);
			} else {
				if (which == 0) {
					ActivityLauncher.pickImage(activity, 17);
				} else {
					ContentValues values = new ContentValues();
					// The new entry's URI is stored on the activity before the camera starts, and
					// the same URI is handed to the camera.
					activity.photoUri = activity
							.getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
					ActivityLauncher.takePhoto(activity, 18,
							activity.photoUri);
				}
			}
		} catch (Exception e) {
			activity.showToast(R.string.sdcard_not_found);
		}
	}
}
