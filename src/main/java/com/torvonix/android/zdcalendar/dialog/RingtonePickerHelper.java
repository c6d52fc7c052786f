/*
 * Builds a single-choice ringtone dialog whose rows list the app's built-in sounds first, then the
 * system ringtones from RingtoneManager's cursor. The constructor reads the existing-URI, DRM and
 * type extras from the intent and preloads the built-in URIs into a SoundPlayer. buildDialog finds
 * the row to pre-check and wires up three listener objects. Those listeners and a preview Runnable
 * share this helper's package-visible fields: a tap sets selectedIndex and playIndex, OK or cancel
 * sets resultCode and resultUri, and dismissal reports both to the callback and frees the cursor
 * and player.
 */
package com.torvonix.android.zdcalendar.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.util.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

public final class RingtonePickerHelper {

    public static interface RingtoneSelectListener {
        public abstract void onRingtoneSelected(int result, Uri ringtoneUri);
    }

    public RingtonePickerHelper(Activity host, Intent params, Uri[] uris,
            RingtoneSelectListener callback) {
        // The defaults describe a cancelled pick that keeps the current ringtone: code 1, with
        // resultUri set to existingUri below, and indexes of -1 meaning nothing has been chosen.
        resultCode = 1;
        resultUri = null;
        initialIndex = -1;
        selectedIndex = -1;
        playIndex = -1;
        okCancelListener = new RingtoneOkCancelClickListener(this);
        itemClickListener = new RingtoneItemClickListener(this);
        dismissListener = new RingtoneDismissListener(this);
        playTask = new PreviewRingtoneRunnable(this);
        activity = host;
        this.callback = callback;
        defaultUris = uris;
        existingUri = (Uri) params
                .getParcelableExtra("android.intent.extra.ringtone.EXISTING_URI");
        resultUri = existingUri;
        defaultCount = defaultUris.length;
        handler = new Handler();
        ringtoneManager = new RingtoneManager(activity);
        // These extras use the standard RingtoneManager intent keys. DRM ringtones are included
        // unless the caller passes false, and a type of -1 leaves the manager's default type.
        boolean includeDrm = params.getBooleanExtra("android.intent.extra.ringtone.INCLUDE_DRM", true);
        ringtoneManager.setIncludeDrm(includeDrm);
        int type = params.getIntExtra("android.intent.extra.ringtone.TYPE", -1);
        if (type != -1) {
            ringtoneManager.setType(type);
        }
        // Volume keys and previews both use the stream that RingtoneManager infers from its type.
        activity.setVolumeControlStream(ringtoneManager.inferStreamType());
        ringtoneSource = new SoundPlayer(activity, ringtoneManager.inferStreamType());
        ringtoneSource.loadSoundUris(defaultUris);
    }

    /**
     * Titles follow the same row order as the URIs: the internal_ringtone string array first, then
     * the title in column 1 of each cursor row.
     */
    private String[] loadRingtoneTitles() {
        List list = new ArrayList();
        for (String title : activity.getResources().getStringArray(R.array.internal_ringtone)) {
            list.add(title);
        }

        Cursor cursor = ringtoneManager.getCursor();
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public final AlertDialog buildDialog() {
        int foundIndex;
        // List position of the existing ringtone: built-in sounds first, then the system ones
        if (existingUri != null) {
            Uri uri = existingUri;
            int index = 0;
            do {
                // Once the built-in URIs run out, the cursor is scanned, rebuilding each row's URI
                // as column 2 plus "/" plus the id in column 0, with positions counted from
                // defaultCount. With three built-ins, a match on the second row gives 4, and no
                // match leaves -1.
                if (index >= defaultUris.length) {
                    String uriString = uri.toString();
                    Cursor cursor = ringtoneManager.getCursor();
                    foundIndex = -1;
                    int position = defaultCount;
                    if (cursor.moveToFirst()) {
                        do {
                            if (TextUtils.equals(cursor.getString(2) + "/" + cursor.getInt(0), uriString)) {
                                cursor.moveToFirst();
                                foundIndex = position;
                                break;
                            }
                            position++;
                        } while (cursor.moveToNext());
                    }
                    break;
                }
                if (defaultUris[index].equals(uri)) {
                    foundIndex = index;
                    break;
                }
                index++;
            } while (true);
        } else {
            // With no existing ringtone, the first row is checked.
            foundIndex = 0;
        }
        int checkedItem;
        // A -1 from a failed search also falls back to row 0.
        if (foundIndex >= 0) {
            checkedItem = foundIndex;
        } else {
            checkedItem = 0;
        }
        String[] titles = loadRingtoneTitles();
        AlertDialog.Builder builder = DialogFactory
                .createBuilder(activity);
        AlertDialog dialog = builder.setTitle(R.string.notif_ringtone)
                .setSingleChoiceItems(titles, checkedItem, itemClickListener)
                .setPositiveButton(R.string.ok, okCancelListener)
                .setNegativeButton(R.string.cancel, okCancelListener).create();
        // The dismiss listener sends the result on every close, including a tap outside the
        // dialog, which is allowed here.
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private Activity activity;
    RingtoneSelectListener callback;
    Uri defaultUris[];
    private Uri existingUri;
    SoundPlayer ringtoneSource;
    Handler handler;
    RingtoneManager ringtoneManager;
    int resultCode;
    Uri resultUri;
    int initialIndex;
    int selectedIndex;
    int playIndex;
    int defaultCount;
    int ringtoneOffset;
    private DialogInterface.OnClickListener okCancelListener;
    private DialogInterface.OnClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;
    Runnable playTask;
}
