package cn.zenrevik.testing;

import cn.zenrevik.server.ShowServer;

/**
 * Starts the server replacement once per test JVM on a free port and points the JVM's HTTP proxy
 * setting at it, so the app's requests to its own hosts reach it unchanged.
 */
public final class TestServer {
    private static ShowServer server;

    private TestServer() {
    }

    public static synchronized ShowServer start() {
        if (server == null) {
            try {
                server = new ShowServer(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        }
        return server;
    }
}
