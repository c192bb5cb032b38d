// The rating server's stand-in, for runs and tests: the app's rating API (Constant.BASEURL) can't
// be had here, so this small HTTP server on a free loopback port answers its two calls, keeping
// the submitted users in memory. Point Constant.BASEURL at url(). It is not part of the app.
package ratingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RatingServer {

    /** The fields RatingDialog.sendUserData posts; each must be present and not empty. */
    static final String[] FIELDS = {"package_name", "mobile_number", "email", "first_name",
            "last_name", "device_type", "device_token", "device_id"};

    private final HttpServer server;
    /** The submitted users: device_id to the fields last posted for it. */
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

    private RatingServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/add_user_rating", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                if (form == null) {
                    return;
                }
                for (String field : FIELDS) {
                    if (form.get(field) == null || form.get(field).isEmpty()) {
                        answer(exchange, field + " is required", 0);
                        return;
                    }
                }
                if (users.put(form.get("device_id"), form) == null) {
                    answer(exchange, "User added", 1);
                } else {
                    answer(exchange, "User updated", 2);
                }
            }
        });
        server.createContext("/display_form", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange);
                if (form == null) {
                    return;
                }
                String deviceId = form.get("device_id");
                if (deviceId == null || deviceId.isEmpty()) {
                    answer(exchange, "device_id is required", 0);
                } else if (users.containsKey(deviceId)) {
                    answer(exchange, "Form already submitted", 0);
                } else {
                    answer(exchange, "Display form", 1);
                }
            }
        });
    }

    /** Starts a stand-in on a free loopback port. */
    public static RatingServer start() throws IOException {
        RatingServer ratingServer = new RatingServer();
        ratingServer.server.start();
        return ratingServer;
    }

    /** The base URL to put in Constant.BASEURL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The fields last submitted for the device, or null. */
    public Map<String, String> user(String deviceId) {
        return users.get(deviceId);
    }

    public void stop() {
        server.stop(0);
    }

    /** The form-encoded body of a POST; anything else is answered 405 and gives null. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return null;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    /** Answers {"msg": ..., "status_code": n}. */
    static void answer(HttpExchange exchange, String msg, int statusCode) throws IOException {
        byte[] json = ("{\"msg\":\"" + msg + "\",\"status_code\":" + statusCode + "}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }
}
