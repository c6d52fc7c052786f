package com.torvonix.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the CalDAV server the app syncs with (the Google CalDAV host of CalDavSettings).
 * A collection is a path ending in "/"; a resource is an .ics body with an ETag; every write
 * bumps the collection's ctag. Collections and events start from the run's files
 * (contentDir/&lt;host&gt;/caldav/v2/&lt;user&gt;/&lt;calendar&gt;/*.ics) and then hold what is PUT or
 * DELETEd. Answers PROPFIND (calendar list or resource list), REPORT (calendar-multiget, else
 * every resource's ETag), GET, PUT (with If-Match / If-None-Match) and DELETE. A request without
 * an Authorization header gets 401.
 */
final class CaldavHost implements HttpHandler {
    private static final class Collection {
        final Map<String, String[]> resources = new TreeMap<>(); // href -> {etag, ics}
        String name;
        long ctag = 1;
    }

    private final Map<String, Collection> collections = new TreeMap<>();
    private File seeded;
    private long etags;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        seed(exchange.getRequestHeaders().getFirst("Host"));
        Exchanges.Request request = new Exchanges.Request(exchange);
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            Exchanges.send(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String path = URLDecoder.decode(request.path, StandardCharsets.UTF_8);
        String body = new String(request.body, StandardCharsets.UTF_8);
        Collection parent = collections.get(path.substring(0, path.lastIndexOf('/') + 1));
        String[] resource = parent == null ? null : parent.resources.get(path);
        switch (request.method) {
            case "PROPFIND":
                propfind(exchange, path.endsWith("/") ? path : path + "/",
                        !"0".equals(exchange.getRequestHeaders().getFirst("Depth")));
                return;
            case "REPORT":
                report(exchange, collections.get(path.endsWith("/") ? path : path + "/"), body);
                return;
            case "GET":
                if (resource == null) {
                    Exchanges.send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("ETag", resource[0]);
                    Exchanges.send(exchange, 200, "text/calendar; charset=utf-8", resource[1].getBytes(StandardCharsets.UTF_8));
                }
                return;
            case "PUT":
                String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
                String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
                if (parent == null) {
                    Exchanges.send(exchange, 409, "text/plain", new byte[0]);
                } else if ("*".equals(ifNoneMatch) && resource != null
                        || ifMatch != null && (resource == null || !ifMatch.equals(resource[0]))) {
                    Exchanges.send(exchange, 412, "text/plain", new byte[0]);
                } else {
                    String etag = "\"" + (++etags) + "\"";
                    parent.resources.put(path, new String[] {etag, body});
                    parent.ctag++;
                    exchange.getResponseHeaders().set("ETag", etag);
                    Exchanges.send(exchange, resource == null ? 201 : 204, null, new byte[0]);
                }
                return;
            case "DELETE":
                if (resource == null) {
                    Exchanges.send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    parent.resources.remove(path);
                    parent.ctag++;
                    Exchanges.send(exchange, 204, null, new byte[0]);
                }
                return;
            default:
                Exchanges.send(exchange, 405, "text/plain", new byte[0]);
        }
    }

    /** Collections of path itself and, at depth 1, its direct children (calendars or events). */
    private void propfind(HttpExchange exchange, String path, boolean depth1) throws IOException {
        StringBuilder xml = new StringBuilder();
        Collection self = collections.get(path);
        if (self != null) {
            calendar(xml, path, self);
            if (depth1) {
                for (Map.Entry<String, String[]> e : self.resources.entrySet()) {
                    event(xml, e.getKey(), e.getValue(), false);
                }
            }
        } else {
            xml.append("<D:response><D:href>").append(path).append("</D:href><D:propstat><D:prop>")
                    .append("<D:resourcetype><D:collection/></D:resourcetype></D:prop>")
                    .append("<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
            if (depth1) {
                for (Map.Entry<String, Collection> e : collections.entrySet()) {
                    String rest = e.getKey().startsWith(path) ? e.getKey().substring(path.length()) : null;
                    if (rest != null && rest.indexOf('/') == rest.length() - 1 && rest.length() > 1) {
                        calendar(xml, e.getKey(), e.getValue());
                    }
                }
            }
        }
        multistatus(exchange, xml);
    }

    /** calendar-multiget: the named events with their data; any other report: every ETag. */
    private void report(HttpExchange exchange, Collection collection, String body) throws IOException {
        StringBuilder xml = new StringBuilder();
        if (collection != null) {
            if (body.contains("calendar-multiget")) {
                Matcher href = Pattern.compile("<(?:\\w+:)?href>([^<]*)</").matcher(body);
                while (href.find()) {
                    String path = URLDecoder.decode(href.group(1).trim(), StandardCharsets.UTF_8);
                    String[] resource = collection.resources.get(path);
                    if (resource == null) {
                        xml.append("<D:response><D:href>").append(path)
                                .append("</D:href><D:status>HTTP/1.1 404 Not Found</D:status></D:response>");
                    } else {
                        event(xml, path, resource, true);
                    }
                }
            } else {
                for (Map.Entry<String, String[]> e : collection.resources.entrySet()) {
                    event(xml, e.getKey(), e.getValue(), body.contains("calendar-data"));
                }
            }
        }
        multistatus(exchange, xml);
    }

    private static void calendar(StringBuilder xml, String path, Collection c) {
        xml.append("<D:response><D:href>").append(path).append("</D:href><D:propstat><D:prop>")
                .append("<D:resourcetype><D:collection/><C:calendar/></D:resourcetype>")
                .append("<D:getcontenttype>text/calendar; component=vevent</D:getcontenttype>")
                .append("<CS:getctag>").append(c.ctag).append("</CS:getctag>")
                .append("<D:displayname>").append(escape(c.name)).append("</D:displayname>")
                .append("<C:calendar-description>").append(escape(c.name)).append("</C:calendar-description>")
                .append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    private static void event(StringBuilder xml, String href, String[] resource, boolean data) {
        xml.append("<D:response><D:href>").append(href).append("</D:href><D:propstat><D:prop>")
                .append("<D:getetag>").append(escape(resource[0])).append("</D:getetag>")
                .append("<D:getcontenttype>text/calendar; component=vevent</D:getcontenttype>");
        if (data) {
            xml.append("<C:calendar-data>").append(escape(resource[1])).append("</C:calendar-data>");
        }
        xml.append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>");
    }

    private static void multistatus(HttpExchange exchange, StringBuilder responses) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<D:multistatus xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:caldav\""
                + " xmlns:CS=\"http://calendarserver.org/ns/\">" + responses + "</D:multistatus>";
        Exchanges.send(exchange, 207, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Reads the run's calendars once per content directory: each directory without subdirectories
     * is one, its .ics files the events. */
    private void seed(String host) throws IOException {
        File content = StandInServer.contentDir();
        if (content == null || content.equals(seeded) || host == null) {
            return;
        }
        seeded = content;
        collections.clear();
        File root = new File(content, host.replaceFirst(":\\d+$", ""));
        List<File> dirs = new ArrayList<>();
        dirs.add(root);
        while (!dirs.isEmpty()) {
            File dir = dirs.remove(0);
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            boolean leaf = true;
            for (File file : files) {
                if (file.isDirectory()) {
                    dirs.add(file);
                    leaf = false;
                }
            }
            if (!leaf || dir.equals(root)) {
                continue;
            }
            // a directory without subdirectories is one calendar
            String path = URLDecoder.decode(dir.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/') + "/",
                    StandardCharsets.UTF_8);
            Collection c = new Collection();
            c.name = dir.getName();
            collections.put(path, c);
            for (File file : files) {
                if (file.getName().endsWith(".ics")) {
                    c.resources.put(path + file.getName(), new String[] {"\"" + (++etags) + "\"",
                            new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)});
                }
            }
        }
    }
}
