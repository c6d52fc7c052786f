package com.torvonix.android.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvonix.standin.server.StandInServerRule;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A push message is polled from push.example (gzip, Last-Modified); nothing newer, nothing
 * read. The push service asks again when the network returns, throttled per URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    @ClassRule
    public static StandInServerRule content = new StandInServerRule();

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

    @Test
    public void serviceAsksForPopsWhenTheNetworkReturnsAtMostEveryFourHours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File pop = new File(content.getRoot(), "push.example/1/pop/zdcalendar");
        pop.getParentFile().mkdirs();
        serve(pop, "{\"id\":3,\"title\":\"pop\"}", System.currentTimeMillis() - 60000);
        Intent start = new Intent(context, PushService.class);
        start.putExtra("extra_intent_push_params", new TaskRunner(16, null, Arrays.<Object>asList("pop")));
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        PushStore store = PushStore.getInstance(context);
        String url = PushScheduler.URL_POP + "zdcalendar?";
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && store.getLastId(url) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, store.getLastId(url));
        long asked = store.getLastRequestTime(PushScheduler.URL_POP);

        // back online soon after: the pop is not asked for again
        serve(pop, "{\"id\":4,\"title\":\"pop\"}", System.currentTimeMillis());
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(asked, store.getLastRequestTime(PushScheduler.URL_POP));
        assertEquals(3, store.getLastId(url));
    }
}
