package com.torvonix.standin.server;

import org.junit.rules.TemporaryFolder;

/**
 * A test class's stand-in server: a fresh content folder, served by StandInServer from before the
 * class's first test (files written into it later are served as they are asked for) until after
 * its last. Use it as a {@code @ClassRule}.
 */
public class StandInServerRule extends TemporaryFolder {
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
