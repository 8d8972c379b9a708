// Stand-in for the licence server, for this machine only: it always refuses. Start it as
// `java stubs/LicenseServer.java PORT`; it listens on 127.0.0.1. A POST to
// /wp-json/license/v1/status whose JSON body carries device_id gets 200 and a refusal for that
// device; a body without device_id gets 400; any other path 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseServer {
    private static final String PATH = "/wp-json/license/v1/status";
    private static final Pattern DEVICE_ID = Pattern.compile("\"device_id\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", LicenseServer::handle);
        server.start();
        System.out.println("licence stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher deviceId = DEVICE_ID.matcher(body);
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            send(exchange, 404, "{\"error\":\"not_found\"}");
        } else if (!deviceId.find()) {
            send(exchange, 400, "{\"error\":\"device_id_required\"}");
        } else {
            // The device id is sent back as it came, still escaped as JSON.
            send(exchange, 200, "{\"enabled\":false,\"status\":\"not_registered\",\"message\":\"\","
                + "\"device_id\":\"" + deviceId.group(1) + "\",\"server_time\":\"" + Instant.now() + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
