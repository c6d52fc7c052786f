package com.torvonix.android.zdcalendar.user;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Looks for an unread inbox SMS that contains the expected template and reports its code.
 */
public final class SmsCodeObserver extends ContentObserver {
	private String smsTemplate;

	private SmsCodeObserver.SmsCodeListener listener;

	private Context context;

	public SmsCodeObserver(Context paramContext, Handler paramHandler,
			String paramString,
			SmsCodeObserver.SmsCodeListener paramSmsCodeListener) {
		super(paramHandler);
		this.context = paramContext;
		this.smsTemplate = paramString;
		this.listener = paramSmsCodeListener;
	}

	/**
	 * Removes all whitespace and turns full-width comma and full stop into ASCII. For example, "a
	 * ，b 。" becomes "a,b.".
	 */
	private static String normalize(String paramString) {
		return paramString.replaceAll("\\s", "").replace("，", ",")
				.replace("。", ".");
	}

	public final void onChange(boolean paramBoolean) {
		// onChange fires for any SMS change and carries no row, so each call queries unread
		// messages again, newest first.
		Cursor localCursor = this.context.getContentResolver().query(
				Uri.parse("content://sms/inbox"), new String[] { "_id",
						"body" }, "read=?", new String[] { "0" }, "date desc");
		if (localCursor != null) {
			if (localCursor.getCount() > 0) {
				localCursor.moveToFirst();
				int i = 0;
				// checks at most the five newest unread messages
				while (!localCursor.isAfterLast() && i < 5) {
					String str = localCursor.getString(
							localCursor.getColumnIndex("body")).trim();
					// Bodies shorter than six characters cannot hold a code and are skipped.
					if (str.length() >= 6) {
						// the code is the first six characters of the message
						String code = str.substring(0, 6);
						// Both the digit-only prefix and the template must match. The first hit is
						// reported and the scan stops.
						if (TextUtils.isDigitsOnly(code)
								&& normalize(str).indexOf(normalize(smsTemplate)) != -1) {
							listener.onCodeReceived(code);
							break;
						}
					}
					i++;
					localCursor.moveToNext();
				}
			}
			localCursor.close();
		}
	}

	public static abstract interface SmsCodeListener {

		public abstract void onCodeReceived(String paramString);
	}

}
