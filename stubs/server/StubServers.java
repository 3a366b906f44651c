/*
 * Replacement of the servers that the SDK calls, which cannot be had here: one HTTP server on
 * 127.0.0.1:PORT that hosts each replacement under its own path. The account, platform and
 * statistics addresses in assets/ point at it; the fixed host names of the customer-service
 * server and the game gateway reach it through the JVM's proxy settings (http.proxyHost and
 * http.proxyPort = 127.0.0.1 and PORT). A small relay on PORT hands each connection on to the
 * HTTP server, giving a proxied request line with no path ("POST http://host:port HTTP/1.1") its "/",
 * which the JDK's HttpServer needs to find a handler.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
    public static final int PORT = 18080;
    private static HttpServer server;
    private static ServerSocket relay;

    private StubServers() {
    }

    /** Starts every replacement once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        relay = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/overseaPassport/", new AccountServer());
        server.createContext("/union_myz2/customer/", new CustomerServiceServer());
        server.createContext("/platform/", new PlatformServer());
        server.createContext("/statistics/", new StatisticsServer());
        server.createContext("/", new GatewayServer());
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                relay(relay, server.getAddress().getPort());
            }
        }).start();
    }

    private static void relay(ServerSocket front, int backPort) {
        while (!front.isClosed()) {
            try {
                final Socket client = front.accept();
                final Socket back = new Socket("127.0.0.1", backPort);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            InputStream in = client.getInputStream();
                            StringBuilder line = new StringBuilder();
                            int c;
                            while ((c = in.read()) >= 0 && c != '\n') {
                                line.append((char) c);
                            }
                            back.getOutputStream().write((line.toString()
                                    .replaceFirst("^(\\S+ https?://[^/\\s]+) ", "$1/ ") + "\n").getBytes("ISO-8859-1"));
                            pipe(in, back.getOutputStream());
                        } catch (IOException ignored) {
                        }
                    }
                }).start();
                pipe(back.getInputStream(), client.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private static void pipe(final InputStream in, final OutputStream out) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                int n;
                try {
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                relay.close();
            } catch (IOException ignored) {
            }
            server.stop(0);
            server = null;
        }
    }

    /** Routes this JVM's plain HTTP to fixed outside host names through the replacement. */
    public static void proxyOutsideHosts() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query string's and, for a form POST, the body's fields, URL-decoded. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(body(exchange), params);
        }
        return params;
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
