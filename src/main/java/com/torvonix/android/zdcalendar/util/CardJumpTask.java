/*
 * Fetches the push lives for one card jump through a PushLiveRepository, then opens the launch
 * intent that PushLiveManager builds for the last of them. The tapped view is made unclickable in
 * onPreExecute and clickable again in onPostExecute, so taps in between are ignored.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdclock.async.BackgroundTask;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdcalendar.splash.PushLiveRepository;

import java.util.List;

final class CardJumpTask extends BackgroundTask
{
    final CardJumpInfo jumpInfo;
  
    final Context context;
    final PushLiveRepository newsSource;
    final View view;
    
    CardJumpTask(View view, Context context, PushLiveRepository newsSource,CardJumpInfo cardJumpInfo)
    {
        super();
        this.view = view;
        this.context = context;
        this.newsSource = newsSource;
        this.jumpInfo = cardJumpInfo;
    }

    @Override
    protected final Object doInBackground()
    {
        newsSource.fetchPushLives(jumpInfo.getJumpPushid());
        return newsSource.getCachedLives();
    }
  
    /**
     * Clickability is restored before the empty check, so an empty or null result does not leave
     * the view unclickable.
     */
    @Override
    protected final void onPostExecute(Object objResult){
        List lives = (List)objResult;
        view.setClickable(true);
        if (lives == null || lives.size() == 0)
            return;
        // For three lives, index 2 is passed. The context must be an Activity for the cast.
        Intent intent =PushLiveManager.getInstance(context).createLaunchIntent(lives, lives.size() - 1);
        ((Activity) context).startActivityForResult(intent, 1000);
    }
  
    @Override
    protected final void onPreExecute()
    {
        view.setClickable(false);
    }
}
