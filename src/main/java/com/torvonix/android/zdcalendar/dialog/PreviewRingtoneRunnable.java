/*
 * Previews the sound at the helper's current playIndex. The initial index only stops playback,
 * indices below defaultCount play a default URI, and higher indices play a ringtone from the
 * manager.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.media.Ringtone;
import android.net.Uri;

final class PreviewRingtoneRunnable implements Runnable {
    final RingtonePickerHelper owner;

    PreviewRingtoneRunnable(RingtonePickerHelper helper) {
        owner = helper;
    }

    @Override
    public final void run() {
        int i = owner.playIndex;

        if (i == owner.initialIndex) {
            owner.ringtoneManager.stopPreviousRingtone();
        } else if (i < owner.defaultCount) {
            owner.ringtoneManager.stopPreviousRingtone();

            Uri defaultUri = owner.defaultUris[i];
            owner.ringtoneSource.playSoundByUri(defaultUri);
        } else {
            // The index is shifted past the default entries; e.g. with defaultCount 2, playIndex 5
            // plays manager ringtone 3.
            int ringtoneIndex = i - owner.defaultCount;
            Ringtone ringtone = owner.ringtoneManager.getRingtone(ringtoneIndex);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
