package com.cn.valderel.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.cn.valderel.model.DownloadInfo;
import com.cn.valderel.tools.AppTools;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownUtilTest {
    private final byte[] apk = "PK-not-really-an-apk-but-its-bytes".getBytes();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Notification download(String path, String name) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        Intent intent = new Intent().putExtra("AL", new DownloadInfo("7", "key", 1, url, name, "", null));
        DownUtil service = Robolectric.buildService(DownUtil.class, intent).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 200 && !service.tasks.isEmpty(); i++) {
            Thread.sleep(25);
        }
        Notification last = null;
        for (int i = 0; i < 200 && (last == null || last.icon == android.R.drawable.stat_sys_download); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            last = shadowOf(nm).getNotification(1);
            Thread.sleep(10);
        }
        assertTrue(service.tasks.isEmpty());
        return last;
    }

    @Test
    public void downloadsServedApkThenNotifiesAndOpensInstaller() throws Exception {
        Notification done = download("/app.apk", "demo");

        assertEquals("下载完成", done.tickerText);
        assertEquals(android.R.drawable.stat_sys_download_done, done.icon);
        File saved = new File(AppTools.downloadDir, "demo.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(saved.getPath(), install.getData().getPath());
    }

    @Test
    public void failedDownloadNotifiesFailureAndKeepsNoFile() throws Exception {
        Notification failed = download("/missing.apk", "gone");

        assertEquals("下载失败", failed.tickerText);
        assertTrue(!new File(AppTools.downloadDir, "gone.apk").exists());
        assertTrue(!new File(AppTools.downloadDir, "gone.dk").exists());
    }
}
