package cn.zenrevik.testing;

import cn.zenrevik.server.ShowServer;

/**
 * Starts the server replacement once per test JVM on a free port and points the JVM's HTTP proxy
 * setting at it, so the app's requests to its own hosts reach it unchanged: https ones (the pay addresses)
 * through its CONNECT port, trusting its pay hosts' certificate, set before the app's first https request.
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
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getHttpsProxyPort()));
            try {
                System.setProperty("javax.net.ssl.trustStore", ShowServer.trustStore());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("javax.net.ssl.trustStorePassword", ShowServer.STORE_PASSWORD);
        }
        return server;
    }
}
