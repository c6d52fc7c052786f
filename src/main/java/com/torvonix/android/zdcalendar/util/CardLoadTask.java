/*
 * Loads a track list for a card on a background thread and then opens it. onPreExecute makes the
 * card's view unclickable, and doInBackground hands the card's push id to the loader before
 * loading. onPostExecute makes the view clickable again on every path and starts the list screen
 * only when items came back.
 */
package com.torvonix.android.zdcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torvonix.android.zdcalendar.music.ListLoader;
import com.torvonix.android.zdcalendar.music.MusicListLoader;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.task.BaseAsyncTask;

import java.util.List;

final class CardLoadTask extends BaseAsyncTask
{

	final View view;
	final Context context;
	final ListLoader loader;
	final CardJumpInfo info;

	CardLoadTask(View view, Context context, ListLoader loader, CardJumpInfo info)
	{
		this.view = view;
		this.context = context;
		this.loader = loader;
		this.info = info;
	}

	@Override
	protected final Object doInBackground()
	{
		loader.setPushId(info.getJumpPushid());
		return loader.load();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		List list = (List)obj;
		// A null or empty result re-enables the view and returns here.
		if (list == null || list.size() == 0)
		{
			view.setClickable(true);
			return;
		}
		// The intent is built with the list's last index, so a three-item list passes 2.
		Intent intent = MusicListLoader.getInstance(context).createIntent(list, list.size() - 1);

		view.setClickable(true);
		// The context must be an Activity or this cast throws ClassCastException; the result comes
		// back under request code 1000.
		Activity activity = (Activity)context;
		activity.startActivityForResult(intent, 1000);
	}

	@Override
	protected final void onPreExecute()
	{
		view.setClickable(false);
	}
}
