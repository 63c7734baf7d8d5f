// Stands in for the app's card server, which can't be had: it answers the app's two card queries from
// the cards in stubs/server/cards.csv and serves their placeholder images from stubs/server/images.
// Start: java stubs/server/cardserver/CardServer.java [port], from the project's root (port 8080 by default).
package cardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public class CardServer {

    static final Path DIR = Paths.get("stubs", "server");

    // Starts the server on the loopback address; port 0 takes a free one.
    public static HttpServer start(int port) throws IOException {
        List<String[]> cards = new ArrayList<>();
        for (String line : Files.readAllLines(DIR.resolve("cards.csv"))) {
            cards.add(line.split(","));
        }
        cards.remove(0);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The category comes as one SQL string literal: 'cumpleamor'.
        server.createContext("/cards", exchange -> {
            String categoria = query(exchange, "categoria");
            if (categoria == null || !categoria.matches("'([^']|'')*'")) {
                send(exchange, 400, "text/plain", "bad categoria".getBytes());
                return;
            }
            String name = categoria.substring(1, categoria.length() - 1).replace("''", "'");
            sendCards(exchange, cards, card -> card[1].equals(name));
        });
        // The ids come comma-joined: 3,7,12.
        server.createContext("/cards/favorites", exchange -> {
            String ids = query(exchange, "ids");
            if (ids == null || !ids.matches("\\d+(,\\d+)*")) {
                send(exchange, 400, "text/plain", "bad ids".getBytes());
                return;
            }
            List<String> wanted = Arrays.asList(ids.split(","));
            sendCards(exchange, cards, card -> wanted.contains(card[0]));
        });
        server.createContext("/images/", exchange -> {
            Path image = DIR.resolve("images").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", "no image".getBytes());
            }
        });
        server.start();
        return server;
    }

    static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    static void sendCards(HttpExchange exchange, List<String[]> cards, Predicate<String[]> wanted) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder json = new StringBuilder("[");
        for (String[] card : cards) {
            if (wanted.test(card)) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"id\":\"").append(card[0])
                        .append("\",\"imageUrl\":\"").append(host).append(card[2])
                        .append("\",\"rate\":").append(card[3]).append('}');
            }
        }
        send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
    }

    // Logs each answer as its status and the raw request path and query: 200 /cards?categoria=%27cumpleamor%27
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(status + " " + exchange.getRequestURI());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Card server on http://127.0.0.1:" + start(port).getAddress().getPort() + "/");
    }
}
