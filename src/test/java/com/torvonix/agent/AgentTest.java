package com.torvonix.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.torvonix.agent.util.CachedWriteTask;
import com.torvonix.agent.util.StartupTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The agent posts an event to its URL, keeps it when the post fails, sends it later. */
@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    private HttpServer server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private volatile int status = 200;
    private String base;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> reply(exchange.getResponseBody(), exchange, 200,
                "{\"reportPolicy\":\"1\"}"));
        server.createContext("/events", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            received.add(body.toString("UTF-8"));
            reply(exchange.getResponseBody(), exchange, status, "{}");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // what the Application's own start reported stays out of this test
        CachedWriteTask.write(context, "zda_agent_cached", new org.json.JSONArray());
        // the online config switches the agent from "cache everything" to "send at once"
        Agent.updateOnlineConfig(context, base + "/config");
    }

    private static void reply(OutputStream out, com.sun.net.httpserver.HttpExchange exchange, int code,
            String text) throws java.io.IOException {
        byte[] data = text.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, data.length);
        out.write(data);
        out.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private int kept() throws InterruptedException {
        // the cache is written on the agent's worker thread after the failed post
        for (int i = 0; i < 50; i++) {
            int n = CachedWriteTask.read(context, "zda_agent_cached").length();
            if (n > 0) {
                return n;
            }
            Thread.sleep(100);
        }
        return 0;
    }

    @Test
    public void postsEventAndKeepsItWhenThePostFails() throws Exception {
        Agent.onEventSimple(context, "open", Collections.singletonMap("from", "test"), base + "/events", 1);
        JSONObject sent = new JSONObject(received.poll(10, TimeUnit.SECONDS));
        JSONObject event = sent.getJSONArray("ci").getJSONObject(0).getJSONArray("evt").getJSONObject(0);
        assertEquals("open", event.getString("n"));
        assertEquals("test", event.getJSONObject("params").getString("from"));
        assertEquals(0, CachedWriteTask.read(context, "zda_agent_cached").length());

        status = 500;
        Agent.onEventSimple(context, "close", null, base + "/events", 1);
        received.poll(10, TimeUnit.SECONDS);
        assertEquals(1, kept());

        // the next start sends what was kept and drops it once the server took it
        status = 200;
        new StartupTask(context, base + "/events").run();
        String resent = received.poll(10, TimeUnit.SECONDS);
        assertTrue(resent.contains("\"close\""));
        assertEquals(0, CachedWriteTask.read(context, "zda_agent_cached").length());
    }
}
