/*
 * One step of NotificationQueue: it shows or cancels the notification for the queue head, removes
 * that item, and schedules itself again after the owner's delay. An empty queue ends the chain
 * until enqueue posts a new runner.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

final class QueueRunner implements Runnable {
	final NotificationQueue owner;
	
	QueueRunner(NotificationQueue owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Notification n;
		NotificationQueue.NotificationItem callback = owner.queue.peek();
		if (callback != null) {
			Context context = owner.context;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A null-text item is the end marker added by enqueue.
			if (callback.text == null) {
				notificationManager.cancel(owner.notificationId);
			} else {
				// An icon of 0 falls back to the system info icon.
				int icon = callback.icon == 0 ? android.R.drawable.ic_dialog_info : callback.icon;
				long when = System.currentTimeMillis();
				
				n = new android.support.v4.app.NotificationCompat.Builder(context)
					.setSmallIcon(icon)
					.setWhen(when)
					.setContentTitle(callback.text)
					.setTicker(callback.text)
					.setContentIntent(CalendarUtils.createNullActionPendingIntent(context))
					.build();
				notificationManager.notify(owner.notificationId, n);
			}
			owner.queue.remove();
			owner.handler.postDelayed(this, owner.delayMillis);
		}
	}
}
