/*
 * Stand-in for the proxy SDK vendor's config, auth and report servers (com.albetor.sdk): they
 * can't be had, so these endpoints answer the SDK's requests the way a vendor answers an app it
 * has no licence for. Auth is always refused, so the SDK keeps the proxy off and the app's
 * traffic goes direct; config pulls are refused (no token is ever issued); reports are accepted
 * and counted. The SDK reaches them when AgentConfig.serverUrl is set to
 * "http://<host>:<port>" + PREFIX.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProxyVendorEndpoints {

    /** The path the vendor endpoints live under; the SDK appends /auth, /config and /report. */
    public static final String PREFIX = "/proxy-vendor";

    private static final AtomicInteger authRequests = new AtomicInteger();
    private static final AtomicInteger configRequests = new AtomicInteger();
    private static final AtomicInteger reportsAccepted = new AtomicInteger();
    private static final AtomicInteger reportBytes = new AtomicInteger();

    private ProxyVendorEndpoints() {
    }

    /**
     * Adds the vendor endpoints to the server.
     */
    public static void register(HttpServer server) {
        server.createContext(PREFIX + "/auth", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleAuth(exchange);
            }
        });
        server.createContext(PREFIX + "/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleConfig(exchange);
            }
        });
        server.createContext(PREFIX + "/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                handleReport(exchange);
            }
        });
    }

    /** Auth requests answered so far (all refused). */
    public static int authRequestCount() {
        return authRequests.get();
    }

    /** Config pulls answered so far (all refused). */
    public static int configRequestCount() {
        return configRequests.get();
    }

    /** Reports accepted so far. */
    public static int reportCount() {
        return reportsAccepted.get();
    }

    /** Bytes of the reports accepted so far. */
    public static int reportByteCount() {
        return reportBytes.get();
    }

    /**
     * POST with the SDK's JSON request: refused (403) whatever it says, naming the app key and
     * package it was asked for.
     */
    private static void handleAuth(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("method not allowed"));
                return;
            }
            String body = new String(readBody(exchange), StandardCharsets.UTF_8);
            String appKey = "";
            String packageName = "";
            try {
                JsonElement parsed = JsonParser.parseString(body);
                if (parsed.isJsonObject()) {
                    appKey = string(parsed.getAsJsonObject(), "app_key");
                    packageName = string(parsed.getAsJsonObject(), "package");
                }
            } catch (RuntimeException e) {
                send(exchange, 400, error("request is not JSON"));
                return;
            }
            authRequests.incrementAndGet();
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "refused");
            answer.addProperty("message", appKey.isEmpty()
                    ? "no app key given for " + packageName
                    : "app key " + appKey + " is not licensed for " + packageName);
            send(exchange, 403, answer.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * GET: refused (401); no token is ever issued, so the one given is never valid.
     */
    private static void handleConfig(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("method not allowed"));
                return;
            }
            configRequests.incrementAndGet();
            Map<String, String> query = query(exchange);
            String token = query.containsKey("token") ? query.get("token") : "";
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "refused");
            answer.addProperty("message", token.isEmpty() ? "no token given" : "token " + token + " is not valid");
            send(exchange, 401, answer.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * POST of a report (type and key in the query): accepted and counted.
     */
    private static void handleReport(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("method not allowed"));
                return;
            }
            Map<String, String> query = query(exchange);
            String type = query.get("type");
            String key = query.get("key");
            if (type == null || type.isEmpty() || key == null || key.isEmpty()) {
                send(exchange, 400, error("type and key are required"));
                return;
            }
            byte[] body = readBody(exchange);
            int count = reportsAccepted.incrementAndGet();
            reportBytes.addAndGet(body.length);
            JsonObject answer = new JsonObject();
            answer.addProperty("result", "ok");
            answer.addProperty("key", key);
            answer.addProperty("size", body.length);
            answer.addProperty("accepted", count);
            send(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", "error");
        answer.addProperty("message", message);
        return answer.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
