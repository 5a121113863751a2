/*
 * Stand-in for the ingress servers that the library posts to and that can't be reached here: the
 * report server (POST /session) and the remote config server (POST /config). Point the library at
 * it with the system property aob.ingress=http://localhost:PORT.
 *
 *   java stubs/IngressServer.java PORT [CONFIG.json]
 *
 * /session keeps and prints each report body and answers 200. /config prints the request and
 * answers with the JSON of CONFIG.json, or 404 when there is none, so the library keeps its own
 * config. The tests start it in process and read what it received.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IngressServer {
    /** Bodies posted to /session and /config, in the order they arrived. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<String> configRequests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final Path config;

    /** Port 0 takes a free one. The config file is read at each request. */
    public IngressServer(int port, Path config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/session", exchange -> {
            String body = body(exchange);
            System.out.println("report: " + body);
            reports.add(body);
            answer(exchange, 200, new byte[0]);
        });
        server.createContext("/config", exchange -> {
            String body = body(exchange);
            System.out.println("config request: " + body);
            configRequests.add(body);
            if (config != null && Files.exists(config))
                answer(exchange, 200, Files.readAllBytes(config));
            else
                answer(exchange, 404, new byte[0]);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        IngressServer server = new IngressServer(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : null);
        System.out.println("ingress stub listening on http://localhost:" + server.port());
    }
}
