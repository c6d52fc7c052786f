package com.torvonix.standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's own servers (the *.example hosts the code names, and the CalDAV host).
 * One HttpServer on 127.0.0.1:80 and one HttpsServer on 127.0.0.1:443 answer every host; a
 * request goes to the handler registered for its Host header. A host without a handler serves
 * the files under contentDir/&lt;host&gt;/&lt;path&gt;, the content that the run or test gives.
 * The test JVM resolves the hosts to this machine through -Djdk.net.hosts.file=stubs/hosts and
 * trusts the self-signed certificate in the key store named by -Dstandin.keystore (see pom.xml).
 */
public final class StandInServer {
    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    /** The running servers and the run's content, in one final holder (test set-ups that clear
     * an app's static fields leave it alone). */
    private static final class State {
        HttpServer http;
        HttpsServer https;
        File contentDir;
    }

    private static final State state = new State();

    static {
        HttpHandler auth = new AuthHost();
        handlers.put("auth.example", auth);
        handlers.put("account.example", auth);
        handlers.put("calsync.example", new SyncHost());
        handlers.put("apidata.googleusercontent.com", new CaldavHost());
        handlers.put("push.example", new PushHost());
        handlers.put("stat.example", new StatsHost());
        handlers.put("stats.example", new StatsHost());
        handlers.put("api.weibo.com", new WeiboHost());
        handlers.put(WeatherHost.HOST, new WeatherHost());
    }

    private StandInServer() {
    }

    /** Starts with the content directory named by -Dstandin.content (may be unset). */
    public static void start() throws IOException {
        String dir = System.getProperty("standin.content");
        start(dir == null ? null : new File(dir));
    }

    /**
     * Starts both servers; content is read from contentDir. Waits while another process holds
     * the ports (another test JVM of this machine).
     */
    public static synchronized void start(File content) throws IOException {
        state.contentDir = content;
        if (state.http != null) {
            return;
        }
        HttpHandler dispatcher = StandInServer::dispatch;
        state.http = (HttpServer) bind(false);
        state.http.createContext("/", dispatcher);
        state.http.setExecutor(Executors.newCachedThreadPool());
        state.http.start();
        String keystore = System.getProperty("standin.keystore");
        if (keystore != null) {
            state.https = (HttpsServer) bind(true);
            state.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            state.https.createContext("/", dispatcher);
            state.https.setExecutor(Executors.newCachedThreadPool());
            state.https.start();
        }
    }

    public static synchronized void stop() {
        if (state.http != null) {
            state.http.stop(0);
            state.http = null;
        }
        if (state.https != null) {
            state.https.stop(0);
            state.https = null;
        }
    }

    /** Puts a handler in place for a host (a job's own endpoints). */
    public static void register(String host, HttpHandler handler) {
        handlers.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /** The directory the run or test gave, or null. */
    public static File contentDir() {
        return state.contentDir;
    }

    private static Object bind(boolean secure) throws IOException {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", secure ? 443 : 80);
        for (int i = 0; ; i++) {
            try {
                return secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
            } catch (BindException e) {
                if (i >= 300) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    private static SSLContext sslContext(String keystore) throws IOException {
        char[] password = System.getProperty("standin.keystore.password", "standin").toCharArray();
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            // The JDK's TLS classes read their EC curves once, through the first security
            // provider; under Robolectric that can be Conscrypt, which cannot describe all of
            // them. So the JDK's TLS is set up here with Conscrypt out of the way.
            Provider[] providers = Security.getProviders();
            for (Provider provider : providers) {
                if (provider.getName().equals("Conscrypt")) {
                    Security.removeProvider(provider.getName());
                }
            }
            try {
                SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
                context.init(kmf.getKeyManagers(), null, null);
                context.createSSLEngine();
                return context;
            } finally {
                for (int i = 0; i < providers.length; i++) {
                    if (providers[i].getName().equals("Conscrypt")) {
                        Security.insertProviderAt(providers[i], i + 1);
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            HttpHandler handler = handlers.get(host);
            if (handler != null) {
                handler.handle(exchange);
            } else {
                serveFile(exchange, host);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Exchanges.send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** GET of contentDir/host/path; 404 when the run gave no such file. */
    static void serveFile(HttpExchange exchange, String host) throws IOException {
        File file = null;
        if (state.contentDir != null && !exchange.getRequestURI().getPath().contains("..")) {
            file = new File(new File(state.contentDir, host), exchange.getRequestURI().getPath());
        }
        if (file == null || !file.isFile()) {
            Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = Files.probeContentType(file.toPath());
        Exchanges.send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }
}
