/*
 * Turns card schemas into card views and routes taps on cards to their targets: an installed app,
 * a download prompt, a URL opened through AppLauncher, or a background push-live fetch. createCard
 * and handleCardJump serve the current card model. handleOldCardDownload and handleOldCardJumpList
 * serve the older jump and download records, through chains of fallbacks that mostly end in a
 * plain URL open. The private helpers report success as a boolean, so callers can stop at the
 * first target that opens. The download prompts read and write the per-app record kept in
 * AppDownloadStore.
 */
package com.torvonix.android.zdcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import com.torvonix.android.zdcalendar.card.DownloadSomeAppDialog;
import com.torvonix.android.zdcalendar.card.NewsListCard;
import com.torvonix.android.zdcalendar.card.NoteCard;
import com.torvonix.android.zdcalendar.live.util.AppLauncher;
import com.torvonix.android.zdcalendar.live.view.ConfirmDialog;
import com.torvonix.android.zdcalendar.splash.PushLiveManager;
import com.torvonix.android.zdclock.prefs.AppDownloadStore;
import com.torvonix.android.zdclock.model.card.CardJumpInfo;
import com.torvonix.android.zdclock.model.card.CardSchema;
import com.torvonix.android.zdclock.model.card.OldCardJumpDownloadInfo;
import com.torvonix.android.zdclock.model.card.OldCardJumpInfo;
import com.torvonix.android.zdclock.util.StringUtils;

import java.util.List;

public final class CardJumpHelper
{

    /**
     * Returns null for a null schema or for a type not listed below; otherwise the new card gets
     * the schema before it is returned.
     */
    public static BaseCard createCard(Context context, CardSchema cardSchema)
    {
        BaseCard baseCard = null;
        if (cardSchema != null)
        {
            switch (cardSchema.getType())
            {
                case 3:
                    // 新闻类型
                    baseCard = new NewsListCard(context);
                    break;

                case 25:
                    baseCard = new AdListCard(context, (android.util.AttributeSet) null);
                    break;

                case 26:
                    baseCard = new AdLargeImageCard(context);
                    break;

                case 27:
                    baseCard = new AdHorizontalListCard(context);
                    break;

                case 28:
                    baseCard =new AdGridCard(context);
                    break;

                case 18:
                    baseCard = new NoteCard(context);
                    break;

                case 30:
                    baseCard = new AdBannerCard(context);
                    break;

                default:
                    baseCard = null;
                    break;
            }
            if (baseCard != null && cardSchema != null)
                baseCard.setSchema(cardSchema);
        }
        return baseCard;
    }

    /**
     * Does nothing for a null jump info or an unknown jump type; a break inside a nested if leaves
     * the whole switch.
     */
    public static void handleCardJump(Context context, View view, CardJumpInfo cardJumpInfo)
    {
        if (cardJumpInfo != null)
        {
            switch (cardJumpInfo.getJumpType())
            {
                // An installed target app is launched directly. If it is missing, a prompt is
                // shown only when download data exists, its URL is non-empty and AppDownloadStore
                // has no record for its app key; an empty download URL ends with no action at all.
                // A missing package name, missing download data or an existing record all fall
                // through to the backup URL.
                case 4: 
                    if(!TextUtils.isEmpty(cardJumpInfo.getJumpAppPackage())){
                        if(PackageUtils2.isAppInstalled(context, cardJumpInfo.getJumpAppPackage())){
                            AppLauncher.launchApp(context, cardJumpInfo.getJumpAppPackage(), cardJumpInfo.getJumpAppUrl());
                            break;
                        }
                        DownloadSomeAppDialog dialog;
                        CardJumpInfo.AppDownload appDownload;
                        if(cardJumpInfo.getAppDownload() != null){
                            appDownload = cardJumpInfo.getAppDownload();                            
                            if(TextUtils.isEmpty(appDownload.getDownloadUrl())){
                                break;//如果连下载连接都没有，则不需要做任何操作
                            }
                            if(!AppDownloadStore.getInstance(context).hasRecord(appDownload.getDownloadAppkey())){
                                if(cardJumpInfo != null && cardJumpInfo.getAppDownload()!=null){
                                    appDownload = cardJumpInfo.getAppDownload();
                                    dialog = new DownloadSomeAppDialog(context);
                                    dialog.setListener(new AppDownloadDialogHandler(context, appDownload));
                                    dialog.show();
                                    dialog.setMessage(appDownload.getDownloadContent());
                                }
                                break;                                
                            }
                        }
                    }
                    
                    openJumpUrl(context, cardJumpInfo.getJumpBackupUrl());
                    break;

                case 1:
                    openJumpUrl(context, cardJumpInfo.getJumpUrl());
                    break;
    
                // Without a network only a toast is shown; otherwise CardJumpTask fetches the
                // lives for the jump's push id, with PushLiveManager passed as its repository.
                case 3:
                    if(!NetworkUtils.isNetworkAvailable(context)){
                        ToastUtils.showCenteredToastText(context, context.getResources().getString(R.string.news_music_no_net));
                    }else{
                        PushLiveManager pushLives = PushLiveManager.getInstance(context);
                        CardJumpTask cardJumpTask = new CardJumpTask(view, context, pushLives, cardJumpInfo);
                        cardJumpTask.execute(new Void[0]);
                    }
                    break;
                
                default:
                    break;
            }
        }
    }

    /**
     * Tries targets in turn and stops at the first that applies. The view intent for the client
     * package goes first; the URL from getWapUrl is opened when the download URL is empty, a
     * record exists, or the platform is older than GINGERBREAD. After that the download type
     * decides: 1 shows a ConfirmDialog, 2 opens or downloads the APK, and any other type does
     * nothing. downloadInfo must not be null.
     */
    public static void handleOldCardDownload(Context context, OldCardJumpDownloadInfo downloadInfo)
    {
        if (openViewIntent(context, downloadInfo.getUrl(), downloadInfo.getClientPackage()))
            return;
        if (TextUtils.isEmpty(downloadInfo.getDownloadUrl()))
        {
            openWapUrl(context, downloadInfo.getWapUrl());
            return;
        }
        if (hasDownloadRecord(context, downloadInfo.getAppkey()))
        {
            openWapUrl(context, downloadInfo.getWapUrl());
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
        {
            openWapUrl(context, downloadInfo.getWapUrl());
            return;
        }
        if (downloadInfo.getDownloadType() == 1)
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setListener(new DownloadDialogViewBinder(downloadInfo, confirmDialog, context));
            confirmDialog.setOnDismissListener(new DownloadDialogDismissListener(context, downloadInfo));
            confirmDialog.show();
            return;
        }
        
        // openDownloadedApk is tried only for type 2, and a true result ends the method with
        // nothing else done.
        if (downloadInfo.getDownloadType() == 2 && !ApkDownloader.openDownloadedApk(downloadInfo.getDownloadUrl()))
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network; that counts as
            // not Wi-Fi and falls back to the URL from getWapUrl.
            boolean isWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            if (isWifi && NetworkUtils.isNetworkAvailable(context))
            {
                // A false result from cancelDownload starts a new download; a true result ends
                // here.
                if (!ApkDownloader.cancelDownload(downloadInfo.getDownloadUrl(), downloadInfo.getAppName()))
                    ApkDownloader.download(downloadInfo.getDownloadUrl(), downloadInfo.getAppName(), true);
                return;
            }
            openWapUrl(context, downloadInfo.getWapUrl());
        }
    }

    /**
     * Walks the list in order and stops at the first entry that opens: type 1 entries go through
     * openViewIntent, type 0 through openWapUrl, and other types are skipped. For example, a type
     * 1 entry whose package is not installed fails, and the loop moves on to a following type 0
     * entry.
     */
    public static void handleOldCardJumpList(Context context, List<OldCardJumpInfo> cardJumpInfos)
    {
        if (StringUtils.isNotEmpty(cardJumpInfos))
        {
            for (OldCardJumpInfo cardJumpInfo:cardJumpInfos) 
            {
                if (cardJumpInfo.getType() == 1)
                {
                    if (openViewIntent(context, cardJumpInfo.getUrl(), cardJumpInfo.getPkg()))
                        return;
                    continue;
                }
                if (cardJumpInfo.getType() == 0 && openWapUrl(context, cardJumpInfo.getUrl()))
                    return;
            }

        }
    }

    /**
     * Opens the trimmed URL with ACTION_VIEW, limited to pkg when one is given. Returns false for
     * an empty URL, for a named package that is not installed, or for any exception from parsing
     * or startActivity, such as no matching activity.
     */
    private static boolean openViewIntent(Context context, String url, String pkg)
    {
        boolean result = false;
        try
        {
            if (StringUtils.isNotEmpty(url))
            {
                url = url.trim();
                Intent intent = new Intent("android.intent.action.VIEW");
                if (StringUtils.isNotEmpty(pkg))
                {
                    // 指定的应用未安装时不打开
                    if (!PackageUtils2.isAppInstalled(context, pkg))
                        return result;
                    // setPackage limits intent resolution to that one app.
                    intent.setPackage(pkg);
                }
                Uri uri = Uri.parse(url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                context.startActivity(intent);
                result = true;
            }
        }catch(Exception exception)
        {
            result=false;
        }
        return result;
    }

    /**
     * Ignores an empty URL; unlike openWapUrl, exceptions from AppLauncher reach the caller.
     */
    private static void openJumpUrl(Context context, String jumpUrl)
    {
        if (!TextUtils.isEmpty(jumpUrl)){
            AppLauncher.openVideoUrl(context, jumpUrl);
        }
    }

    /**
     * An empty app key gives false without reading the store.
     */
    static boolean hasDownloadRecord(Context context, String appkey)
    {
        return StringUtils.isNotEmpty(appkey) && AppDownloadStore.getInstance(context).hasRecord(appkey);
    }

    /**
     * Returns true only when the URL is non-empty and AppLauncher.openVideoUrl returned without
     * throwing.
     */
    static boolean openWapUrl(Context context, String wapUrl)
    {
        boolean result = false;
        try
        {
            if (StringUtils.isNotEmpty(wapUrl))
            {
                AppLauncher.openVideoUrl(context, wapUrl.trim());
                result=true;
            }
        }catch(Exception exception)
        {
            result=false;
        }
        return result;
    }
}
