package com.torvonix.android.zdcalendar.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torvonix.android.zdcalendar.analytics.UsageTracker;
import com.torvonix.standin.server.StandInServer;
import com.torvonix.standin.server.StatsHost;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The usage ping goes to stat.example; while the host fails, the figures stay for the next try. */
@RunWith(RobolectricTestRunner.class)
public class UsagePingTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(null);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pingKeptWhileHostFailsThenSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // the shadow's networks have no type names; the device's carry them
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        UsageTracker tracker = new UsageTracker(context);
        UsageStore store = new UsageStore(context);
        StatUploader uploader = StatUploader.getInstance(context, tracker);

        CountDownLatch failed = new CountDownLatch(1);
        StandInServer.register("stat.example", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            failed.countDown();
        });
        uploader.upload();
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        assertEquals(0L, store.get("pkut"));
        assertTrue(store.get("pknt") > 0);
        assertTrue(tracker.isUploadAllowed());

        StandInServer.register("stat.example", new StatsHost());
        int before = StatsHost.reports().size();
        uploader.upload();
        for (int i = 0; i < 100 && store.get("pkut") == 0; i++) {
            Thread.sleep(100);
        }
        String ping = StatsHost.reports().get(before);
        assertTrue(ping, ping.startsWith("stat.example/?p=an%3Dbi%7Cuuid%3D"));
        assertTrue(store.get("pkut") > 0);
        assertFalse(tracker.isUploadAllowed());
    }
}
