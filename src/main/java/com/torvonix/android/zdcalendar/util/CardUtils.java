/*
 * Turns card schemas into card views and acts on a card's jump info. createCard picks a card class
 * from the schema's type number. handleJump branches on the jump type: it loads a track list,
 * opens an installed app through its scheme, prompts for a download, or opens a URL. The private
 * helpers pass URLs to AppLauncher and look up the app's launcher activity.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torvonix.android.common.PackageUtils2;
import com.torvonix.android.common.utils.NetworkUtils;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.card.AdBannerCard;
import com.torvonix.android.zdcalendar.card.AdGridCard;
import com.torvonix.android.zdcalendar.card.AdHorizontalListCard;
import com.torvonix.android.zdcalendar.card.AdLargeImageCard;
import com.torvonix.android.zdcalendar.card.AdListCard;
import com.torvonix.android.zdcalendar.card.BaseCard;
import com.torvonix.android.zdcalendar.card.CardAdapter;
import com.torvonix.android.zdcalendar.card.DownloadDialog;
import com.torvonix.android.zdcalendar.card.NewsListCard;
import com.torvonix.android.zdcalendar.card.NoteCard;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdcalendar.music.MusicListLoader;
import com.torvonix.android.zdclock.prefs.AppDownloadStore;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.model.card.CardSchema;

import java.util.List;

public final class CardUtils
{

	/**
	 * Builds a card for a listed schema type and gives it the schema; a null schema or an unlisted
	 * type returns null. Only some card classes also receive the adapter.
	 */
	public static BaseCard createCard(Context context, CardSchema schema, CardAdapter adapter)
	{
		BaseCard card = null;
		if (schema != null)
			switch (schema.getType())
			{
				case 3:
					card = new NewsListCard(context);
					break;

				case 18:
					card = new NoteCard(context);
					break;

				case 25:
					card = new AdListCard(context, adapter);
					break;
				case 26:
					card = new AdLargeImageCard(context, adapter);
					break;
				case 27:
					card = new AdHorizontalListCard(context);
					break;

				case 28:
					card = new AdGridCard(context);
					break;

				case 30:
					card = new AdBannerCard(context, adapter);
					break;

				default:
					break;

			}

		if (card != null && schema != null)
		{
			card.setSchema(schema);
		}

		return card;
	}

	/**
	 * Does nothing for a null info or an unlisted jump type.
	 */
	public static void handleJump(Context context, View view, CardJumpInfo info)
	{
		if (info == null)
			return;

		switch (info.getJumpType())
		{
			case 3:
				// Without network a toast is shown and no task starts; otherwise CardLoadTask
				// loads the list through the shared MusicListLoader instance.
				if (!NetworkUtils.isNetworkAvailable(context))
				{
					ToastUtil.show(context, context.getResources().getString(R.string.news_music_no_net));
				}
				else
				{
					MusicListLoader loader = MusicListLoader.getInstance(context);
					new CardLoadTask(view, context, loader, info)
							.execute(new Void[0]);
				}
				break;

			case 4:
				if (TextUtils.isEmpty(info.getJumpAppPackage()))//当包名为空，打开web url
				{
					openUrl(context, info.getJumpBackupUrl());
				}
				//当包名不为空且已安装该应用，通过Scheme打开；未安装时提示下载，无下载信息时打开web url
				else if (PackageUtils2.isAppInstalled(context, info.getJumpAppPackage()))
				{
					handleAppScheme(context, info);

				}
				else
				{
					// When download info exists but its URL is empty, no inner branch runs and the
					// jump does nothing.
					if (info.getAppDownload() != null)
					{
						final CardJumpInfo.AppDownload download = info.getAppDownload();

						if (!TextUtils.isEmpty(info.getAppDownload().getDownloadUrl()))
						{

							final AppDownloadStore downloadCache = AppDownloadStore.getInstance(context);
							//若有下载缓存，则打开web url
							if (downloadCache.hasRecord(download.getDownloadAppkey()))
							{
								openUrl(context, info.getJumpBackupUrl());
							}
							//若无下载缓存，弹出是否下载的提醒
							else
							{
								if (info != null && info.getAppDownload() != null)
								{
									final CardJumpInfo.AppDownload appDownload = info.getAppDownload();
									// The listener records the user's choice and, on download,
									// opens the download URL; the content text is set only after
									// show is called.
									final DownloadDialog downloadDialog = new DownloadDialog(context);
									downloadDialog.setListener(new AppDownloadCallback(context, appDownload));
									downloadDialog.show();
									downloadDialog.setContent(appDownload.getDownloadContent());
								}
							}
						}
					}
					else
					{
						openUrl(context, info.getJumpBackupUrl());
					}
				}

				break;

			case 1:
				openUrl(context, info.getJumpUrl());
				break;

			default:
				break;

		}
	}

	/**
	 * Null and empty URLs are skipped; every other URL goes to AppLauncher.openVideoUrl.
	 */
	private static void openUrl(Context context, String url)
	{
		if (!TextUtils.isEmpty(url))
		{
			AppLauncher.openVideoUrl(context, url);
		}
	}

	/**
	 * Searches every launcher activity for the package and starts the last match with the scheme
	 * as data. If no match is found, nothing starts; on any exception the backup URL is opened.
	 */
	private static void handleAppScheme(Context context, CardJumpInfo info)
	{
		PackageManager pm = null;
		ComponentName component = null;
		String packageName = info.getJumpAppPackage();
		String scheme = info.getJumpAppUrl();

		try
		{
			component = null;
			pm = context.getPackageManager();

			// The query intent names no package, so every installed launcher activity comes back
			// and is filtered by package name below.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.LAUNCHER");

			List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
			if (resolves != null)
			{
				for (ResolveInfo resolve : resolves)
				{
					if (resolve.activityInfo.packageName.equals(packageName))
					{
						component = new ComponentName(packageName, resolve.activityInfo.name);
					}
				}
			}

			if (component != null)
			{
				// A fresh intent is built so the launch targets only the found component with the
				// scheme as data, without the MAIN action and LAUNCHER category of the query.
				intent = new Intent();
				intent.setComponent(component);
				intent.setData(Uri.parse(scheme));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} catch (Exception e)
		{
			// openUrl ignores the backup URL when it is null or empty, so a failure then opens
			// nothing.
			openUrl(context, info.getJumpBackupUrl());
		}
	}

}
