/*
 * Periodic work run on a worker thread: it checks for clock updates, may post one notification
 * about updated subscriptions, then refreshes common adverts. The two steps sit in separate try
 * blocks. An exception in the notification step is swallowed and never stops the advert refresh.
 */
package com.torvonix.android.zdcalendar.live.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

import com.torvonix.android.common.utils.TimeUtils;
import com.torvonix.android.zdclock.logic.AdvertLogic;
import com.torvonix.android.zdclock.logic.impl.LogicFactory;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.ZDCalendarActivity;

import java.util.List;

final class UpdateTipsTask extends UpdateTaskFactory.Task {
    final Context context;
    final AdvertLogic store;

    UpdateTipsTask(long triggerAtMillis, String tag, Context context, AdvertLogic store) {
        super(triggerAtMillis, tag);
        this.context = context;
        this.store = store;
    }

    @Override
    final void execute() {
        Log.d("test_calendar", "updateTipsTask");
        try {
            // accept always runs. The subscription and notify-time checks run only when it
            // returns true.
            if (LogicFactory.getClockUpdateLogic(context).accept(new TipsCallback(this))
                    && SubscriptionUtils.hasSubscriptions(context) && TimeUtils.isNotifyTime()) {
                List<SubscriptionUtils.Subscription> updated = SubscriptionUtils.getSubscriptions(context);
                // A null or empty list posts nothing.
                if (updated != null && updated.size() != 0) {
                    // One subscription shows its title; several show their count, so three updated
                    // subscriptions format the number 3.
                    String text = updated.size() == 1
                            ? String.format(context.getString(R.string.update_clock_notifybar_2), updated.get(0).title)
                            : String.format(context.getString(R.string.update_clock_notifybar_1),
                            Integer.valueOf(updated.size()));
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.update_clock_notifybar);
                    views.setTextViewText(R.id.top_text, text);
                    try {
                        // The icon comes from the first subscription and only from the local
                        // cache. A cache miss or any error leaves the icon view as the layout
                        // defines it.
                        Bitmap icon = BitmapLoader.loadBitmap(context, updated.get(0).iconUrl);
                        if (icon != null) {
                            views.setImageViewBitmap(R.id.icon, icon);
                        }
                    } catch (Throwable e) {
                    }
                    Intent intent = new Intent(context, ZDCalendarActivity.class);
                    intent.putExtra("extra_key_enter_in_app_method", 1);
                    intent.putExtra("enterMain_from", "ne");
                    intent.putExtra("extra_key_for_report", 1);
                    intent.putExtra("intent_key_notify_from", 0);
                    // FLAG_CANCEL_CURRENT with request code 1008 replaces any earlier pending
                    // intent for this activity intent, so the extras attached are the current
                    // ones.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 1008, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    // Built with a custom RemoteViews content and posted under the fixed id 1601,
                    // so a newer notification replaces the previous one instead of stacking.
                    // Auto-cancel removes it when tapped, and the default sound plays.
                    Notification notification = new Notification();
                    notification.icon = R.drawable.notify_icon_0;
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentIntent = contentIntent;
                    notification.contentView = views;
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.tickerText = context.getString(R.string.update_clock_hint);
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1601, notification);
                }
            }
        } catch (Exception e) {
        }
        try {
            // Runs whether or not the notification step succeeded; the loaded adverts go to
            // ClockListCallback.
            store.refreshCommonAdverts(new ClockListCallback(this));
        } catch (Exception e) {
        }
    }
}
