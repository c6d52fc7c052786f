package com.torvonix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the cloud sync server (calsync.example): keeps each user's calendars and clocks
 * by uid and merges what a device posts by update_time (the newer copy wins; a clock posted with
 * status 1 is a deletion kept as a tombstone). /2/last_sync_time answers the time of the user's
 * last change, /2/sync merges and answers the user's whole set, as CalendarSyncManager reads it.
 */
final class SyncHost implements HttpHandler {
    private static final class Store {
        final Map<String, JsonObject> calendars = new LinkedHashMap<>();
        final Map<String, JsonObject> defaultCalendars = new LinkedHashMap<>();
        final Map<String, JsonObject> clocks = new LinkedHashMap<>();
        long changed = System.currentTimeMillis();
    }

    private static final Map<Integer, Store> stores = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Exchanges.Request request = new Exchanges.Request(exchange);
        JsonObject answer = new JsonObject();
        AuthHost.Account account = AuthHost.sessionAccount(request.param("session_id"), request.param("user_id"));
        if (account == null) {
            answer.addProperty("result_code", 603);
        } else if (request.path.equals("/2/last_sync_time") || request.path.equals("/2/sync")) {
            synchronized (stores) {
                Store store = stores.computeIfAbsent(account.id, id -> new Store());
                if (request.path.equals("/2/sync")) {
                    boolean changed = merge(store.calendars, request.param("calendars"));
                    changed |= merge(store.defaultCalendars, request.param("default_calendars"));
                    changed |= merge(store.clocks, request.param("clocks"));
                    if (changed) {
                        store.changed = System.currentTimeMillis();
                    }
                    answer.add("calendars", live(store.calendars, false));
                    answer.add("default_calendars", live(store.defaultCalendars, false));
                    answer.add("clocks", live(store.clocks, true));
                    answer.addProperty("server_time", System.currentTimeMillis());
                }
                answer.addProperty("sync_time", store.changed / 1000);
            }
            answer.addProperty("result_code", 200);
        } else {
            answer.addProperty("result_code", 404);
        }
        Exchanges.sendJson(exchange, answer);
    }

    /** Takes each posted item that is newer than the stored one; true when anything changed. */
    private static boolean merge(Map<String, JsonObject> stored, String posted) {
        if (posted == null || !posted.trim().startsWith("[")) {
            return false;
        }
        boolean changed = false;
        for (JsonElement element : JsonParser.parseString(posted).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("uid") || item.get("uid").isJsonNull()) {
                continue;
            }
            String uid = item.get("uid").getAsString();
            JsonObject old = stored.get(uid);
            if (old == null || updateTime(item) > updateTime(old)) {
                stored.put(uid, item);
                changed = true;
            }
        }
        return changed;
    }

    private static long updateTime(JsonObject item) {
        JsonElement time = item.get("update_time");
        return time == null || time.isJsonNull() ? 0L : time.getAsLong();
    }

    private static JsonArray live(Map<String, JsonObject> stored, boolean dropDeleted) {
        JsonArray array = new JsonArray();
        for (JsonObject item : stored.values()) {
            JsonElement status = item.get("status");
            if (!dropDeleted || status == null || status.isJsonNull() || status.getAsInt() != 1) {
                array.add(item);
            }
        }
        return array;
    }
}
