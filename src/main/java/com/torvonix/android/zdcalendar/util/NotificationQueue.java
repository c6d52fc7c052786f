/*
 * Shows text messages one at a time in a single status-bar notification, each for delayMillis (2.5
 * s) before the next replaces it. enqueue adds items to the shared LinkedList and posts a
 * QueueRunner on the handler only when the list was empty. The runner shows and removes the head,
 * then reposts itself.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.os.Handler;

import com.torvonix.android.zdcalendar.R;

import java.util.LinkedList;

public final class NotificationQueue {
	Context context;
	Handler handler;
	long delayMillis = 2500;
	LinkedList<NotificationItem> queue = new LinkedList<NotificationItem>();
	int notificationId;
	private int iconRes;
	
	public NotificationQueue(Context context){
		this.context = context.getApplicationContext();
		delayMillis = 2500;
		handler = new Handler();
		iconRes = R.drawable.share_ticker_icon;
		notificationId = R.layout.share_dialog;
	}
	
	public final void enqueue(String text) {
		int currentIcon = iconRes;
		if (handler == null) {
			handler = new Handler();
		}
		boolean isEmpty = queue.isEmpty(); 
		if (isEmpty) {
			// a trailing empty item cancels the notification when the queue runs out
			queue.addLast(new NotificationItem(null, 0));
		}
		// Inserting at size - 1 keeps the empty marker last, so texts show in enqueue order and
		// the cancel comes after the final one.
		queue.add(queue.size() - 1, new NotificationItem(text, currentIcon));

		if (isEmpty) {
			handler.post(new QueueRunner(this));
		}
	}

	static final class NotificationItem {
		public String text;
		public int icon;

		
		public NotificationItem(String text, int icon) {
			this.text = text;
			this.icon = icon;
		}
	}
	

}
