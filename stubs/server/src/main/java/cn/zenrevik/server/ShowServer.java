/*
 * The server replacement (stubs/server): stands in for the app's backend, which can't be had.
 * The app reaches it through the JVM's proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort), so every
 * request arrives with its absolute URL; answers are computed from the request and the Store.
 */
package cn.zenrevik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class ShowServer {
    private final HttpServer http;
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
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "show-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public void start() {
        chat.start();
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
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
                + " (chat on port " + server.getChatPort() + ")");
    }
}
