// Stand-in for the app's web feeds, whose servers can't be had here: a small HTTP server on 127.0.0.1 that
// serves the news feed, the inspiration gallery and their images, the sample sizes and prices, a colour's
// stock (from its stock table) and the sample order page (rendered from the items and address it receives),
// all from the data files under stubs/feeds/. The URL strings in res/values/feeds.xml point at it.
// By hand: java stubs/com/norsazo/newton/stub/FeedServer.java [data dir, default stubs/feeds]
package com.norsazo.newton.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedServer {

    public static final int PORT = 8765;

    private final Path dir;
    private final HttpServer server;

    private FeedServer(Path dir) throws IOException {
        this.dir = dir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/samples/stock/", this::serveStock);
        server.createContext("/samples/order", this::serveOrderPage);
    }

    public static FeedServer start(Path dir) throws IOException {
        FeedServer feedServer = new FeedServer(dir);
        feedServer.server.start();
        return feedServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Feeds and images: the file at the same path under the data dir. */
    private void serveFile(HttpExchange exchange) throws IOException {
        Path file = dir.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    /**
     * /samples/stock/{code}: the code's rows of stock.csv (code,size,stockLevel,reservedStock,minStock) as
     * stock levels whose item ids are size-CODE. A code not in the table has none.
     */
    private void serveStock(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().substring("/samples/stock/".length());
        StringBuilder levels = new StringBuilder();
        List<String> rows = Files.readAllLines(dir.resolve("samples/stock.csv"), StandardCharsets.UTF_8);
        for (String row : rows.subList(1, rows.size())) {
            String[] f = row.split(",");
            if (f.length == 5 && f[0].equals(code)) {
                if (levels.length() > 0) {
                    levels.append(',');
                }
                levels.append(String.format("{\"itemID\":\"%s-%s\",\"stockLevel\":%s,\"reservedStock\":%s,\"minStock\":%s}",
                        f[1], code.replace("_", "").toUpperCase(Locale.US), f[2], f[3], f[4]));
            }
        }
        String json = "{\"name\":\"" + code + "\",\"stockLevels\":[" + levels + "]}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** /samples/order?...&ItemIDs=S-CODE,S-CODE&title=..: a page listing the items, counted, and the address. */
    private void serveOrderPage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, Integer> items = new LinkedHashMap<>();
        for (String item : query.getOrDefault("ItemIDs", "").split(",")) {
            if (!item.isEmpty()) {
                items.merge(item, 1, Integer::sum);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><h1>Sample order</h1><table>");
        for (Map.Entry<String, Integer> item : items.entrySet()) {
            html.append("<tr><td>").append(escape(item.getKey())).append("</td><td>").append(item.getValue()).append("</td></tr>");
        }
        html.append("</table><h2>Deliver to</h2><p>");
        for (String key : new String[] {"title", "firstname", "lastname"}) {
            html.append(escape(query.getOrDefault(key, ""))).append(' ');
        }
        for (String key : new String[] {"address", "town", "county", "postcode", "email"}) {
            html.append("<br>").append(escape(query.getOrDefault(key, "")));
        }
        html.append("</p></body></html>");
        send(exchange, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/feeds"));
        System.out.println("Feed server on http://127.0.0.1:" + PORT + "/");
    }
}
