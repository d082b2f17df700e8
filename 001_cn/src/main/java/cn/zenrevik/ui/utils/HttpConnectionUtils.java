/*
 * Creates HttpURLConnection objects with fixed connect and read timeouts, an optional proxy and an
 * optional resume range, retrying creation a limited number of times.
 */
package cn.zenrevik.ui.utils;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class HttpConnectionUtils {
    /**
     * Bytes 13 and 10 are carriage return and line feed.
     */
    public static final byte[] CRLF_BYTES = new byte[]{13, 10};
    public static int MAX_RETRY = 2;
    public static int CONNECT_TIMEOUT = 8000;
    public static int READ_TIMEOUT = 30000;

    /**
     * Makes up to MAX_RETRY attempts, stopping at the first one that yields a connection, and
     * returns null if every attempt threw. It only creates and configures the connection without
     * connecting, so retries cover URL parsing and opening failures rather than network errors. A
     * null proxy becomes Proxy.NO_PROXY.
     */
    public static HttpURLConnection openConnection(String url, long offset,
                                                   Proxy proxy) {
        if (url == null) throw new NullPointerException(
                "parameter url is null!");
        HttpURLConnection connection = null;
        int retry = 0;
        for (; retry < MAX_RETRY && connection == null; retry++) {
            try {
                URL url2 = new URL(url);
                if (proxy == null) proxy = Proxy.NO_PROXY;
                connection = (HttpURLConnection) url2.openConnection(proxy);
                // An offset of 500 sends "RANGE: bytes=500-", requesting from byte 500 to the end;
                // 0 or a negative offset sends no range.
                if (offset > 0) {
                    connection.setRequestProperty("RANGE", "bytes=" + offset
                            + "-");
                }
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
            } catch (Exception e) {
                e.printStackTrace();
                connection = null;
            }
        }
        return connection;
    }
}
