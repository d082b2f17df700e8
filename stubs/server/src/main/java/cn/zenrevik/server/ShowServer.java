/*
 * The server replacement (stubs/server): stands in for the app's backend, which can't be had.
 * The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort), so every
 * request arrives with its absolute URL; answers are computed from the request and the Store.
 * The https pay addresses come through -Dhttps.proxyHost/-Dhttps.proxyPort: the tunnel port answers the
 * proxy's CONNECT and hands the connection to a TLS server holding the pay hosts' certificate (pay.p12,
 * made by keytool when this module is built), which the client trusts through javax.net.ssl.trustStore.
 */
package cn.zenrevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShowServer {
    /** Password of pay.p12, as key store here and as the client's trust store. */
    public static final String STORE_PASSWORD = "showserver";
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool;
    private final ChatServer chat;
    private final Api api;

    /** HTTP on port (0: any free one), the room chat on any free port named in room-enter answers. */
    public ShowServer(int port) throws IOException {
        Store store = Store.seeded();
        api = new Api(store);
        chat = new ChatServer(store, 0);
        api.chat = chat;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "show-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(payHostsContext()));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
    }

    private static SSLContext payHostsContext() throws IOException {
        try (InputStream in = ShowServer.class.getResourceAsStream("/pay.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** A file copy of pay.p12 for the client's javax.net.ssl.trustStore (password STORE_PASSWORD). */
    public static String trustStore() throws IOException {
        Path file = Files.createTempFile("pay", ".p12");
        file.toFile().deleteOnExit();
        try (InputStream in = ShowServer.class.getResourceAsStream("/pay.p12")) {
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        }
        return file.toString();
    }

    public void start() {
        chat.start();
        http.start();
        https.start();
        Thread accept = new Thread(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    pool.execute(() -> connect(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "show-server-tunnel");
        accept.setDaemon(true);
        accept.start();
    }

    /** The proxy's CONNECT: its header is answered, then the bytes go both ways to the TLS server. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int c, newlines = 0; newlines < 2 && (c = in.read()) >= 0; ) {
                newlines = c == '\n' ? newlines + 1 : c == '\r' ? newlines : 0;
            }
            Socket tls = new Socket("127.0.0.1", https.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            pool.execute(() -> pipe(tls, client));
            pipe(client, tls);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // one side has closed
        }
        close(from);
        close(to);
    }

    private static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The port for -Dhttps.proxyPort: it answers CONNECT to the pay hosts. */
    public int getHttpsProxyPort() {
        return tunnel.getLocalPort();
    }

    public int getChatPort() {
        return chat.getPort();
    }

    /** Copies of the records a table now holds (for checks of what the app sent). */
    public List<Map<String, String>> records(String table) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : api.store.all(table)) {
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        close(tunnel);
        chat.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Api.Answer answer;
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            Map<String, String> params = parse(uri.getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            }
            answer = api.answer(host, uri.getPath(), params, body);
        } catch (RuntimeException e) {
            answer = new Api.Answer(500, "text/plain", e.toString());
        }
        byte[] bytes = answer.body;
        exchange.getResponseHeaders().set("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters, URL-decoded; a parameter given twice keeps its first value. */
    static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // a stray '%' is kept as it is
            }
            params.putIfAbsent(key, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8780;
        ShowServer server = new ShowServer(port);
        server.start();
        System.out.println("server replacement listening on 127.0.0.1:" + server.getPort()
                + " (chat on port " + server.getChatPort() + ", https proxy on port " + server.getHttpsProxyPort()
                + ", trust store " + trustStore() + ")");
    }
}
