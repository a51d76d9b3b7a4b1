/*
 * Stand-in for the web servers that the app's http:// addresses name (podcast episodes, the
 * photo feed and its images, a live stream and its Shoutcast stats page). Nothing outside this
 * machine is reachable, so runs and tests start this server on 127.0.0.1 and point the JVM's
 * standard proxy settings (http.proxyHost, http.proxyPort) at it; the app keeps its real
 * addresses. A proxied request arrives with the whole URL as its URI, and is answered from
 * root/<host>/<path> (a path ending in / reads index). A file named like the served one plus
 * ".headers" adds its "Name: value" lines to the response (for instance a Content-Type).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalWebServer {

    private final HttpServer server;
    private final File root;
    /** Every URL asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Pause before each 4 KiB written, so that a download can be seen in progress. */
    public volatile int chunkDelayMillis;

    private LocalWebServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves root and makes it the JVM's HTTP proxy. */
    public static LocalWebServer start(File root) throws IOException {
        LocalWebServer web = new LocalWebServer(root);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(web.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return web;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add(uri.toString());
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (path.endsWith("/")) {
            path += "index";
        }
        File file = new File(new File(root, host.replaceAll(":.*", "")), path);
        try {
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            File headers = new File(file.getPath() + ".headers");
            if (headers.isFile()) {
                for (String line : Files.readAllLines(headers.toPath(), StandardCharsets.UTF_8)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        exchange.getResponseHeaders().set(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : file.length());
            if (!"HEAD".equals(exchange.getRequestMethod())) {
                OutputStream out = exchange.getResponseBody();
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (chunkDelayMillis > 0) {
                            Thread.sleep(chunkDelayMillis);
                        }
                        out.write(buffer, 0, n);
                        out.flush();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        } catch (IOException e) {
            // The client went away (a cancelled download): nothing more to send.
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp3")) return "audio/mpeg";
        if (lower.endsWith(".wav")) return "audio/wav";
        if (lower.endsWith(".xml") || lower.endsWith(".rss")) return "application/rss+xml";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".html") || lower.endsWith("index")) return "text/html";
        return "application/octet-stream";
    }
}
