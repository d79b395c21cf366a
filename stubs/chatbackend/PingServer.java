/*
 * Stand-in for the chat backend's ping endpoint (see README), outside the project. It answers
 * POST /ping: 401 without an Authorization header, else it counts the pings of that token, prints
 * the count and answers 200 with it. Run it alone: java stubs/chatbackend/PingServer.java 18765
 */
package chatbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PingServer {
    private final Map<String, Integer> pingCounts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/ping", this::handle);
        server.start();
    }

    public int getPingCount(String token) {
        return pingCounts.getOrDefault(token, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        int status;
        String body;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "POST only";
        } else if (token == null || token.isEmpty()) {
            status = 401;
            body = "no session token";
        } else {
            status = 200;
            body = String.valueOf(pingCounts.merge(token, 1, Integer::sum));
            System.out.println("ping " + body + " from token " + token);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        new PingServer(port);
        System.out.println("Ping server listening on http://localhost:" + port + "/ping");
    }
}
