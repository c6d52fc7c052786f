/*
 * Loads push-live entries for an ad card and opens the live screen for them. The clicked view is
 * made unclickable in onPreExecute and clickable again in onPostExecute. In between,
 * doInBackground fetches lives for the card's push id and returns the repository's cache, whose
 * last entry becomes the starting item of the launch intent.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdclock.async.BackgroundTask;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdcalendar.splash.PushLiveRepository;
import com.torvonix.android.zdclock.model.weather.CardInfo;

import java.util.List;

final class AsyncAdLoadTask extends BackgroundTask {

    final View clickView;
    final Context context;
    final boolean pushDialog;
    final PushLiveRepository adLoader;
    final CardInfo adModel;

    /**
     * context must be an Activity, since onPostExecute casts it to start the screen for a result.
     */
    AsyncAdLoadTask(View clickView, Context context, PushLiveRepository adLoader, CardInfo adModel) {
        this.clickView = clickView;
        this.context = context;
        this.pushDialog = false;
        this.adLoader = adLoader;
        this.adModel = adModel;
    }

    @Override
    protected final Object doInBackground() {
        adLoader.fetchPushLives(adModel.getPushId());
        // The cached list is what is returned, and it becomes onPostExecute's result.
        return adLoader.getCachedLives();
    }

    @Override
    protected final void onPostExecute(Object result) {
        List caches = (List) result;
        // Clickability is restored before the empty check, so a load that yields nothing still
        // frees the view.
        clickView.setClickable(true);
        if (caches != null && caches.size() != 0) {
            // The start index is the last element; with three cached lives it is 2.
            Intent intent = PushLiveManager.getInstance(context)
                    .createLaunchIntent(caches, caches.size() - 1);
            if (pushDialog) {
                intent.putExtra("push_dialog", true);
                ((Activity) context).startActivityForResult(intent, 32);
            } else {
                ((Activity) context).startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        clickView.setClickable(false);
    }
}
