package com.torvonix.android.zdcalendar.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.torvonix.android.zdcalendar.DownloadingActivity;
import com.torvonix.android.zdcalendar.R;
import com.torvonix.android.zdcalendar.WebViewActivity;
import com.torvonix.android.zdcalendar.util.CardJumpHelper;
import com.torvonix.android.zdclock.model.card.OldCardJumpDownloadInfo;
import com.torvonix.standin.server.StandInServer;
import com.torvonix.standin.server.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The web page screen opens the vendor page for
 * the device language with the app's parameters; the download screen fetches the page's file
 * into external storage and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAndDownloadScreensTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

    private static void networkUp() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @Test
    public void webPageForTheDeviceLanguage() {
        networkUp();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.WebView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.calendar-vendor.example/mobile/web/index_en.html?page_ver=2&appName=zdcalendar"));
        assertTrue(url, url.contains("channel=" + activity.getString(R.string.channel)));
    }

    @Test
    public void pageFileDownloadedAndInstalled() throws Exception {
        networkUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        // The file comes in two halves, the second once the screen has taken the size, as over a
        // real line (FileDownloader drops a size message still queued when the file is done).
        final CountDownLatch sizeTaken = new CountDownLatch(1);
        StandInServer.register("slow-download.example", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, 0, apk.length / 2);
            out.flush();
            try {
                sizeTaken.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            out.write(apk, apk.length / 2, apk.length - apk.length / 2);
            out.close();
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadingActivity.class);
        intent.putExtra("Downloadwhich", 3);
        intent.putExtra("DownloadFromPage", "http://slow-download.example/apps/tool.apk");
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class, intent).setup().get();
        ProgressBar bar = activity.findViewById(R.id.progressBar1);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (bar.getMax() == apk.length) {
                sizeTaken.countDown();
            }
            install = Shadows.shadowOf(activity).getNextStartedActivity();
        }

        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        assertEquals("tool.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(apk.length, bar.getProgress());
    }

    /** The standard strike package comes from the download host over https and goes to the installer. */
    @Test
    public void strikePackageDownloadedOverHttpsAndInstalled() throws Exception {
        networkUp();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StandInServerRule.httpsOnly("downloads.example");
        byte[] apk = {1, 2, 3, 4, 5};
        File served = new File(content.getRoot(), "downloads.example/zdstrike/zdstrike_std.apk");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), apk);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadingActivity.class);
        intent.putExtra("Downloadwhich", 1);
        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class, intent).setup().get();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            install = Shadows.shadowOf(activity).getNextStartedActivity();
        }

        assertNotNull(install);
        File file = new File(install.getData().getPath());
        assertEquals("strike_stand.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /** A download card's app, once the download manager has it, is handed to the installer on the next tap. */
    @Test
    public void finishedCardAppDownloadOpensOnTheNextTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OldCardJumpDownloadInfo info = new OldCardJumpDownloadInfo(null, null, null,
                "http://downloads.example/apps/tool.apk", "tool", null, 2);
        CardJumpHelper.handleOldCardDownload(context, info);

        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = Shadows.shadowOf(dm).getRequest(0);
        Shadows.shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File file = new File(Shadows.shadowOf(request).getDestination().getPath());
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        CardJumpHelper.handleOldCardDownload(context, info);

        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
    }
}
