package com.torvonix.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.torvonix.standin.server.StandInServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 34: a push message is polled from push.example (gzip, Last-Modified); nothing newer, nothing read. */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    @ClassRule
    public static TemporaryFolder content = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start(content.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void serve(File file, String json, long modified) throws Exception {
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
    }

    @Test
    public void messageFetchedOnceUntilTheServerHasANewerOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File message = new File(content.getRoot(), "push.example/1/message/zdcalendar");
        message.getParentFile().mkdirs();
        long time = System.currentTimeMillis() / 1000 * 1000 - 60000;
        serve(message, "{\"id\":7,\"style\":-1,\"title\":\"hello\"}", time);

        JSONObject json = PushClient.fetchPushJson(context, PushScheduler.URL_MESSAGE, null);
        assertNotNull(json);
        assertEquals("hello", json.getString("title"));

        // a newer message under the same Last-Modified time is not read
        serve(message, "{\"id\":8,\"title\":\"again\"}", time);
        assertNull(PushClient.fetchPushJson(context, PushScheduler.URL_MESSAGE, null));

        // once the server's copy is newer, it comes through
        serve(message, "{\"id\":8,\"title\":\"again\"}", time + 30000);
        assertEquals("again", PushClient.fetchPushJson(context, PushScheduler.URL_MESSAGE, null).getString("title"));
        // the same id is not shown twice
        serve(message, "{\"id\":8,\"title\":\"again\"}", time + 50000);
        assertNull(PushClient.fetchPushJson(context, PushScheduler.URL_MESSAGE, null));
    }
}
