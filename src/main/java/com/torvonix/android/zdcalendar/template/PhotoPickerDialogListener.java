/*
 * Starts getting a photo from the chooser dialog. Item 0 opens an image picker with request code
 * 17. Any other item adds a new MediaStore image entry and starts a camera capture into it with
 * request code 18.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class PhotoPickerDialogListener implements DialogInterface.OnClickListener {
	final BirthdayEventEditorActivity activity;

	PhotoPickerDialogListener(BirthdayEventEditorActivity base) {
		activity = base;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			// Neither path starts while external storage is unavailable; a toast is shown instead.
			if (!StorageUtils.isExternalStorageAvailable()) {
				ViewUtils.showToast(activity, R.string.sdcard_not_found);
				return;
			}

			if (which == 0) {
				Intent intent = ActivityLauncher.pickImage();
				activity.startActivityForResult(intent, 17);
				return;
			} else {
				ContentValues values = new ContentValues();
				// The new Uri is kept on the activity so it is still at hand after this call, when
				// the capture result comes back.
				activity.imageUri = activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = ActivityLauncher.takePhoto(activity.imageUri);
				activity.startActivityForResult(intent, 18);
				return;
			}
		} catch (Exception ex) {
			// Any failure, such as the insert or the launch throwing, shows the same
			// missing-storage toast.
			ViewUtils.showToast(activity, R.string.sdcard_not_found);
		}
	}
}
