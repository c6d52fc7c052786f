/*
 * Handles the photo-source choice of UserInfoActivity. With external storage present, item 0 opens
 * the image picker under request code 17 and any other item opens the camera under 18; without it,
 * a toast is shown.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.MediaStore;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;

final class PhotoPickListener implements
		DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	PhotoPickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			if (!StorageUtils.isSdCardAvailable()) {
				UserInfoActivity.showToast(activity, R.string.sdcard_not_found);
			} else {
				if (which == 0) {
					ActivityLauncher.pickImage(
							activity, 17);
				} else {
					// For the camera, an empty row is first inserted into external images. The
					// resulting Uri is kept on the activity and passed to takePhoto as the output
					// target.
					ContentValues values = new ContentValues();
					activity.photoUri = activity.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
					ActivityLauncher.takePhoto(activity,
							18,
							activity.photoUri);
				}
			}
		} catch (Exception e) {
			// Any exception, whether from the storage check, the insert or a launch, ends in the
			// same sdcard_not_found toast.
			UserInfoActivity.showToast(activity, R.string.sdcard_not_found);
		}
	}
}
