package com.torvonix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Sina Weibo open API (api.weibo.com) that the share provider posts to:
 * short_url/shorten.json shortens a link to a /s/&lt;n&gt; address of this host (which redirects to
 * the long link), statuses/upload.json and statuses/upload_url_text.json publish a status, and
 * friendships/create.json follows a user. Every call needs an access token; what was published
 * is kept here, newest last, for a test to read.
 */
public final class WeiboHost implements HttpHandler {
    private static final List<String[]> statuses = new ArrayList<>();
    private static final List<String> longUrls = new ArrayList<>();
    private static final List<String> follows = new ArrayList<>();

    /** The newest published status text, or null. */
    public static synchronized String lastStatus() {
        return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1)[0];
    }

    /** The picture (url or uploaded file name) of the newest status, or null. */
    public static synchronized String lastPicture() {
        return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1)[1];
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Exchanges.Request request = new Exchanges.Request(exchange);
        String path = request.path;
        if (path.startsWith("/s/")) {
            String target = longUrl(path.substring(3));
            if (target == null) {
                Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Location", target);
                Exchanges.send(exchange, 302, "text/plain", new byte[0]);
            }
            return;
        }
        if (request.param("access_token") == null) {
            error(exchange, 21332, "invalid_access_token");
            return;
        }
        if (path.equals("/2/short_url/shorten.json")) {
            String url = request.param("url_long");
            if (url == null) {
                error(exchange, 10016, "miss required parameter (url_long)");
                return;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("url_short", "https://api.weibo.com/s/" + shorten(url));
            entry.addProperty("url_long", url);
            entry.addProperty("result", true);
            JsonArray urls = new JsonArray();
            urls.add(entry);
            JsonObject answer = new JsonObject();
            answer.add("urls", urls);
            Exchanges.sendJson(exchange, answer);
        } else if (path.equals("/2/statuses/upload.json") || path.equals("/2/statuses/upload_url_text.json")) {
            String status = request.param("status");
            if (status == null) {
                error(exchange, 10016, "miss required parameter (status)");
                return;
            }
            String picture = path.endsWith("upload.json")
                    ? (request.files.containsKey("pic") ? "pic:" + request.files.get("pic").length : null)
                    : request.param("url");
            long id = publish(status, picture);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("text", status);
            Exchanges.sendJson(exchange, answer);
        } else if (path.equals("/2/friendships/create.json")) {
            String uid = request.param("uid");
            String name = request.param("screen_name");
            synchronized (WeiboHost.class) {
                follows.add(uid != null ? uid : name);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", uid);
            answer.addProperty("screen_name", name);
            Exchanges.sendJson(exchange, answer);
        } else {
            Exchanges.send(exchange, 404, "text/plain", "no such API".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized long publish(String status, String picture) {
        statuses.add(new String[] {status, picture});
        return statuses.size();
    }

    private static synchronized int shorten(String url) {
        int index = longUrls.indexOf(url);
        if (index < 0) {
            longUrls.add(url);
            index = longUrls.size() - 1;
        }
        return index;
    }

    private static synchronized String longUrl(String key) {
        try {
            int index = Integer.parseInt(key);
            return index >= 0 && index < longUrls.size() ? longUrls.get(index) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        answer.addProperty("error", message);
        Exchanges.send(exchange, 400, "application/json; charset=utf-8",
                answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
