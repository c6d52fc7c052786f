/*
 * Handles the choice in the photo source dialog: item 0 opens an image picker, any other item
 * creates a new media store entry and opens the camera with it. Both paths first require the SD
 * card, and results return to the activity under request codes 17 and 18.
 */
package com.torvonix.android.zdcalendar.template;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;

import com.torvonix.android.common.ActivityLauncher;
import com.torvonix.android.common.utils.StorageUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.ViewUtils;

final class BirthdayPhotoClickListener implements DialogInterface.OnClickListener {

    final BirthdayEventEditorActivity activity;

    BirthdayPhotoClickListener(BirthdayEventEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            if (!StorageUtils.isSdCardAvailable()) {
                ViewUtils.showToast(activity, R.string.sdcard_not_found);
                return;
            }
            if (which == 0) {
                // 使用本地图片
                Intent intent = ActivityLauncher.pickImage();
                activity.startActivityForResult(intent, 17);
            } else {
                // 使用照像
                ContentValues values = new ContentValues();
                // The ContentValues are empty, so the entry is inserted without metadata; its Uri
                // is kept on the activity as cameraImageUri and handed to takePhoto.
                activity.cameraImageUri = activity.getContentResolver()
                        .insert(
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);

                Intent intent = ActivityLauncher.takePhoto(activity.cameraImageUri);

                activity.startActivityForResult(intent, 18);
            }
        } catch (Exception e) {
            // Any failure while inserting or launching shows the same missing-storage toast as the
            // check above.
            ViewUtils.showToast(activity, R.string.sdcard_not_found);
        }
    }

}
