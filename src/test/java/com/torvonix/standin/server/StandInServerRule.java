package com.torvonix.standin.server;

import com.sun.net.httpserver.HttpsExchange;

import org.junit.rules.TemporaryFolder;

/**
 * A test class's stand-in server: a fresh content folder, served by StandInServer from before the
 * class's first test (files written into it later are served as they are asked for) until after
 * its last. Use it as a {@code @ClassRule}.
 */
public class StandInServerRule extends TemporaryFolder {
    /** Serves host's files over HTTPS only, as a server that takes no plain HTTP; plain HTTP gets 404. */
    public static void httpsOnly(String host) {
        StandInServer.register(host, exchange -> {
            if (exchange instanceof HttpsExchange) {
                StandInServer.serveFile(exchange, host);
            } else {
                Exchanges.send(exchange, 404, "text/plain", new byte[0]);
            }
        });
    }

    @Override
    protected void before() throws Throwable {
        super.before();
        StandInServer.start(getRoot());
    }

    @Override
    protected void after() {
        StandInServer.stop();
        super.after();
    }
}
