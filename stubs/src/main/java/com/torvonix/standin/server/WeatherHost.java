package com.torvonix.standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the weather query service the weather code calls (query.yahooapis.com/v1/public/yql,
 * the query in parameter q). Its answers come from files the run gives under
 * contentDir/query.yahooapis.com/:
 * - "select * from weather.forecast where woeid=N ..." answers weather/N.json as it is (404 when
 *   the run gave no such city);
 * - "select * from geo.placefinder where text=\"lat,lon\" ..." answers the entry of places.json
 *   (an array of {city, woeid, latitude, longitude}) nearest to the position, wrapped as
 *   {"query":{"results":{"Result":{city, woeid}}}}.
 */
public final class WeatherHost implements HttpHandler {
    static final String HOST = "query.yahooapis.com";
    private static final Pattern WOEID = Pattern.compile("weather\\.forecast\\s+where\\s+woeid\\s*=\\s*(\\w+)");
    private static final Pattern PLACE = Pattern.compile("geo\\.placefinder\\s+where\\s+text\\s*=\\s*\"([-\\d.]+),([-\\d.]+)\"");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Exchanges.parseForm(exchange.getRequestURI().getRawQuery(), params);
        String q = params.get("q");
        File dir = StandInServer.contentDir() == null ? null : new File(StandInServer.contentDir(), HOST);
        Matcher m;
        if (q != null && dir != null && (m = WOEID.matcher(q)).find()) {
            File file = new File(new File(dir, "weather"), m.group(1) + ".json");
            if (file.isFile()) {
                Exchanges.send(exchange, 200, "application/json", Files.readAllBytes(file.toPath()));
                return;
            }
        } else if (q != null && dir != null && (m = PLACE.matcher(q)).find() && new File(dir, "places.json").isFile()) {
            double lat = Double.parseDouble(m.group(1));
            double lon = Double.parseDouble(m.group(2));
            JsonArray places = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "places.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : places) {
                JsonObject place = e.getAsJsonObject();
                double dLat = place.get("latitude").getAsDouble() - lat;
                double dLon = place.get("longitude").getAsDouble() - lon;
                if (dLat * dLat + dLon * dLon < best) {
                    best = dLat * dLat + dLon * dLon;
                    nearest = place;
                }
            }
            if (nearest != null) {
                JsonObject result = new JsonObject();
                result.addProperty("city", nearest.get("city").getAsString());
                result.addProperty("woeid", nearest.get("woeid").getAsString());
                JsonObject results = new JsonObject();
                results.add("Result", result);
                JsonObject query = new JsonObject();
                query.add("results", results);
                JsonObject root = new JsonObject();
                root.add("query", query);
                Exchanges.sendJson(exchange, root);
                return;
            }
        }
        Exchanges.send(exchange, 404, "text/plain", new byte[0]);
    }
}
