package com.torvonix.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

/**
 * Stands in for the push server (push.example): GET /1/message/&lt;appId&gt; and /1/pop/&lt;appId&gt;
 * answer the message file the run gives (contentDir/push.example/1/...), with the file's time as
 * Last-Modified. A request whose If-Modified-Since is not older than the file gets 304 Not
 * Modified, and a HEAD only the headers. The body is gzip-compressed when the client accepts it.
 */
final class PushHost implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File dir = StandInServer.contentDir();
        String path = exchange.getRequestURI().getPath();
        File file = dir == null || path.contains("..") ? null : new File(new File(dir, "push.example"), path);
        if (file == null || !file.isFile()) {
            Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long modified = file.lastModified() / 1000 * 1000;
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(modified)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null) {
            try {
                if (format.parse(since).getTime() >= modified) {
                    Exchanges.send(exchange, 304, null, new byte[0]);
                    return;
                }
            } catch (java.text.ParseException e) {
                // an unreadable date asks for the whole message
            }
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        Exchanges.send(exchange, 200, "application/json; charset=utf-8", body);
    }
}
