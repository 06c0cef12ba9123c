/*
 * Stand-in for the shop backend: the app's form posts (para=<JSON>), REST paths, chat history, web
 * pages and images, answered from the plain data files in stubs/server/data (writes live in memory).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts and stops the server and holds the request/answer helpers the handlers share. Paths:
 * QueryFormHandler (/iflashbuy/rest/queryform/ and /iflashbuyChat/rest/queryform/), RestHandler
 * (/iflashbuy/rest/... REST calls, /scan/ and /code-api/ decode), ChatHandler (/iflashbuyChat/rest/),
 * PageHandler (web pages, /img/, uploads, downloads).
 */
public class StubServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static int boundPort;
    private static Store data;

    /** Starts the server on port (0 = a free port) and returns the bound port; a second call returns the same port. */
    public static synchronized int start(int port) {
        if (server != null) {
            return boundPort;
        }
        File dataDir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        try {
            final Store store = new Store(dataDir);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            QueryFormHandler form = new QueryFormHandler(store);
            s.createContext("/iflashbuy/rest/queryform", guard(store, form));
            s.createContext("/iflashbuyChat/rest/queryform", guard(store, form));
            s.createContext("/iflashbuy/rest/queryform/", new XmlHandler(store, Store.data(dataDir, "old.json"), guard(store, form)));
            RestHandler rest = new RestHandler(store);
            s.createContext("/iflashbuy/", guard(store, rest));
            s.createContext("/scan/", guard(store, rest));
            s.createContext("/code-api/", guard(store, rest));
            s.createContext("/iflashbuyChat/rest/", guard(store, new ChatHandler(store)));
            PageHandler pages = new PageHandler(store);
            s.createContext("/shop/", guard(store, pages));
            s.createContext("/upload/", guard(store, pages));
            s.createContext("/img/", guard(store, pages));
            ImEndpoints.register(s, dataDir);
            ProxyVendorEndpoints.register(s);
            s.createContext("/FlashChat/", guard(store, new MidHandler(store, dataDir)));
            executor = Executors.newCachedThreadPool();
            s.setExecutor(executor);
            s.start();
            server = s;
            data = store;
            boundPort = s.getAddress().getPort();
            return boundPort;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    /** Copies of the log reports recorded so far of one kind (appStartLog, uploadShareLog, uploadExceptionLog, doSaveLog), oldest first. */
    public static List<JsonObject> logs(String kind) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Store s = data;
        if (s != null) {
            synchronized (s) {
                for (JsonObject o : s.logs) {
                    if (kind.equals(str(o, "kind"))) {
                        out.add(o.deepCopy());
                    }
                }
            }
        }
        return out;
    }

    /** The verify code last sent to the mobile number (the text message its owner reads), or null. */
    public static String sentVerifyCode(String mobile) {
        Store s = data;
        if (s == null) {
            return null;
        }
        synchronized (s) {
            return s.verifyCodes.get(mobile);
        }
    }

    /** Copies of the feedback kept so far (user, content, contact, time), oldest first. */
    public static List<JsonObject> feedback() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Store s = data;
        if (s != null) {
            synchronized (s) {
                for (JsonObject o : s.feedback) {
                    out.add(o.deepCopy());
                }
            }
        }
        return out;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server: http://127.0.0.1:" + port);
    }

    /** One request at a time touches the store; an error becomes a 500 with its message. */
    private static HttpHandler guard(final Store store, final Handler handler) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    Req r = new Req(ex);
                    synchronized (store) {
                        handler.handle(r);
                    }
                } catch (Exception e) {
                    send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        };
    }

    interface Handler {
        void handle(Req r) throws IOException;
    }

    /** A request: its path, the query and form fields, and the para JSON when one was posted. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> form = new LinkedHashMap<String, String>();
        JsonObject para = new JsonObject();
        byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (text.startsWith("para={")) {
                // posted without URL encoding (ChatLoginActivity writes the JSON as it is)
                form.put("para", text.substring(5));
            } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            }
            String p = form.get("para");
            if (p != null && !p.isEmpty()) {
                JsonElement e = new JsonParser().parse(p);
                if (e.isJsonObject()) {
                    para = e.getAsJsonObject();
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(decode(k), decode(v));
            }
        }

        /** A para field as text ("" when absent). */
        String p(String key) {
            return str(para, key);
        }

        int pInt(String key, int def) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** A query or form field ("" when absent). */
        String f(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        /** The address the app reached this server by, for the image and page links in answers. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + boundPort);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static void json(Req r, JsonElement answer) throws IOException {
        send(r.ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void notFound(Req r) throws IOException {
        send(r.ex, 404, "text/plain; charset=utf-8", ("no such path: " + r.path).getBytes(StandardCharsets.UTF_8));
    }

    /** Builds a JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    /** A field as text: "" when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e instanceof JsonPrimitive ? e.getAsDouble() : 0;
    }
}
