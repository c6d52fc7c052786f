/*
 * Content observer that, on each change to the SMS provider, scans the newest unread inbox
 * messages for an auth code. A message matches when its first six characters are digits and its
 * normalized body contains the normalized template. The first match goes to the listener and the
 * scan stops.
 */
package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

public final class SmsCodeObserver extends ContentObserver {
	private String smsTemplate;

	private SmsCodeObserver.SmsCodeListener listener;

	private Context context;

	public SmsCodeObserver(Context context, Handler handler,
			String smsTemplate,
			SmsCodeObserver.SmsCodeListener listener) {
		super(handler);
		this.context = context;
		this.smsTemplate = smsTemplate;
		this.listener = listener;
	}

	/**
	 * Removes all whitespace and turns the full-width comma and full stop into ASCII ones, so that
	 * template and body compare alike. Example: "Code ， 12 。" becomes "Code,12.".
	 */
	private static String normalize(String text) {
		return text.replaceAll("\\s", "").replace("，", ",")
				.replace("。", ".");
	}

	/**
	 * No state records a delivered code, so every change rescans, and a matching message that is
	 * still unread is reported again.
	 */
	public final void onChange(boolean selfChange) {
		Cursor cursor = this.context.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "_id",
						"body" }, "read=?", new String[] { "0" }, "date desc");
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int checked = 0;
				// checks at most the five newest unread messages
				while (!cursor.isAfterLast() && checked < 5) {
					String body = cursor.getString(
							cursor.getColumnIndex("body")).trim();
					// Example: "123456 is your code…" gives code "123456", which is all digits. It
					// matches only if the template also occurs in the body.
					if (body.length() >= 6) {
						// the code is the first six characters of the message
						String code = body.substring(0, 6);
						if (TextUtils.isDigitsOnly(code)
								&& normalize(body).indexOf(normalize(smsTemplate)) != -1) {
							listener.onCodeReceived(code);
							break;
						}
					}
					// Messages that do not match still count toward the limit of five.
					checked++;
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
	}

	public static abstract interface SmsCodeListener {

		public abstract void onCodeReceived(String code);
	}

}
