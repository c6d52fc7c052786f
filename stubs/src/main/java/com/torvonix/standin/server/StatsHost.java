package com.torvonix.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the statistics hosts (stat.example usage pings, stats.example agent reports):
 * keeps what the app reports, newest last, for a test or run to read, and answers 200. A file the
 * run gives for the path (e.g. contentDir/stats.example/get_online_config) is the answer instead.
 */
public final class StatsHost implements HttpHandler {
    private static final List<String> reports = new ArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        byte[] body = Exchanges.readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (reports) {
            reports.add(host + exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query)
                    + (body.length == 0 ? "" : "\n" + new String(body, StandardCharsets.UTF_8)));
        }
        java.io.File dir = StandInServer.contentDir();
        String path = exchange.getRequestURI().getPath();
        if (dir != null && !path.contains("..") && new java.io.File(new java.io.File(dir, host), path).isFile()) {
            StandInServer.serveFile(exchange, host);
        } else {
            Exchanges.send(exchange, 200, "text/plain", new byte[0]);
        }
    }

    /** What the app reported so far: host, path and query, then the body on its own line. */
    public static List<String> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
