/*
 * Watches the SMS content provider and, on each change, scans up to five unread inbox messages,
 * newest first, for a six-digit code in a message that contains the keyword. The first match is
 * passed to the listener and scanning stops.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

public final class SmsObserver extends ContentObserver {

    private Context context;
    private String keyword;
    private SmsCodeListener listener;

    public SmsObserver(Context context, Handler handler, String keyword, SmsCodeListener listener) {
        super(handler);
        this.context = context;
        this.keyword = keyword;
        this.listener = listener;
    }

    /**
     * Strips all whitespace and turns full-width commas and periods into ASCII, so 'a b，c' becomes
     * 'ab,c' and keyword matching ignores spacing and punctuation width.
     */
    private static String normalize(String string) {
        return string.replaceAll("\\s", "").replace("，", ",").replace("。", ".");
    }

    @Override
    public final void onChange(boolean selfChange) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "body"}, "read=?", new String[]{"0"}, "date desc");
        if (cursor != null) {
            String code;
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; !cursor.isAfterLast() && i < 5; i++) {
                    String body = cursor.getString(cursor.getColumnIndex("body")).trim();
                    // the auth code is the first six characters of the message
                    code = body.length() >= 6 ? body.substring(0, 6) : null;
                    // Body and keyword are both normalized before the substring test; a message
                    // whose first six characters are not all digits is skipped even if it contains
                    // the keyword.
                    if (code != null && TextUtils.isDigitsOnly(code) && normalize(body).indexOf(normalize(keyword)) != -1) {
                        listener.onCodeReceived(code);
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            
            cursor.close();
        }
    }
}
