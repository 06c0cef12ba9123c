/*
 * Stand-in for the hyphenate IM SDK's cloud: the IM endpoints of the stub server that the IM
 * stand-in client (stubs/com/hyphenate) talks to. Accounts, sessions, messages, read and delivery
 * acknowledgements, contact invitations and uploaded files are kept in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * IM endpoints, all under /im/. Requests are JSON bodies (POST) or query parameters (GET); every
 * JSON answer carries "code": 0 for success, otherwise the IM error code (the client passes it on
 * as its error code).
 * <pre>
 * POST /im/users                  {username, password}              create account
 * POST /im/login                  {username, password}  -> {token}  password checked; an older
 *                                                                  session of the account is ended
 * POST /im/logout                 {token}
 * POST /im/messages               {token, id, to, type, text | url+fileName} -> {time}
 * GET  /im/poll?token=            -> {events: [...]}  new messages for the account (each delivered
 *                                                     once) and the acks/invitations queued for it
 * GET  /im/history?token=         -> {messages: [...]} delivered messages the account sent or got
 * POST /im/read                   {token, peer}        marks the peer's messages to the account read
 * POST /im/conversations/delete   {token, peer}        hides the conversation's messages for the account
 * POST /im/contacts               {token, username, reason}  friend invitation
 * POST /im/contacts/accept        {token, username}
 * POST /im/files?token=&name=     raw bytes -> {path}
 * GET  /im/files/{id}             the uploaded bytes
 * </pre>
 */
public class ImEndpoints {

    /** The same numbers the client's EMError uses. */
    static final int OK = 0;
    static final int GENERAL_ERROR = 1;
    static final int USER_NOT_LOGIN = 201;
    static final int USER_AUTHENTICATION_FAILED = 202;
    static final int USER_ALREADY_EXIST = 203;
    static final int USER_NOT_FOUND = 204;
    static final int USER_ILLEGAL_ARGUMENT = 205;
    static final int USER_LOGIN_ANOTHER_DEVICE = 206;

    /** Letters, digits and _ - . @ ; at most 64 characters. */
    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.@-]{1,64}");

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Account> accounts = new HashMap<>();
    /** token -> username of the live sessions. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Tokens ended by a login elsewhere; their next call is told so once. */
    private final Set<String> replacedTokens = new HashSet<>();
    /** All messages by id, in arrival order. */
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long nextFileId = 1;

    private static class Account {
        String username;
        String salt;
        String passwordHash;
        String token;
        /** Events waiting for the next poll: acks and invitations. */
        List<JsonObject> pending = new ArrayList<>();
        /** Ids of messages this account deleted from its view. */
        Set<String> hidden = new HashSet<>();
        Set<String> contacts = new HashSet<>();
        Set<String> invitedBy = new HashSet<>();
    }

    private static class Message {
        String id;
        String from;
        String to;
        String type;
        String text;
        String url;
        String fileName;
        long time;
        boolean delivered;
        boolean read;
    }

    private static class StoredFile {
        String name;
        byte[] bytes;
    }

    /**
     * Adds the IM endpoints to the server. dataDir is where the stub server keeps its files; the
     * IM state lives in memory only, so it starts empty with each server.
     */
    public static void register(HttpServer server, File dataDir) {
        final ImEndpoints im = new ImEndpoints();
        im.seedAccounts(new File(dataDir, "users.json"));
        server.createContext("/im/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                im.handle(exchange);
            }
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/im/files/") && "GET".equals(method)) {
                sendFile(ex, path.substring("/im/files/".length()));
                return;
            }
            if ("/im/files".equals(path) && "POST".equals(method)) {
                sendJson(ex, upload(query.get("token"), query.get("name"), readAll(ex.getRequestBody())));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                if ("GET".equals(method)) {
                    if ("/im/poll".equals(path)) {
                        answer = poll(query.get("token"));
                    } else if ("/im/history".equals(path)) {
                        answer = history(query.get("token"));
                    } else {
                        answer = null;
                    }
                } else if ("POST".equals(method)) {
                    JsonObject body = readJson(ex);
                    if (body == null) {
                        sendStatus(ex, 400, "body must be a JSON object");
                        return;
                    }
                    if ("/im/users".equals(path)) {
                        answer = createAccount(str(body, "username"), str(body, "password"));
                    } else if ("/im/login".equals(path)) {
                        answer = login(str(body, "username"), str(body, "password"));
                    } else if ("/im/logout".equals(path)) {
                        answer = logout(str(body, "token"));
                    } else if ("/im/messages".equals(path)) {
                        answer = send(body);
                    } else if ("/im/read".equals(path)) {
                        answer = markRead(str(body, "token"), str(body, "peer"));
                    } else if ("/im/conversations/delete".equals(path)) {
                        answer = deleteConversation(str(body, "token"), str(body, "peer"));
                    } else if ("/im/contacts".equals(path)) {
                        answer = invite(str(body, "token"), str(body, "username"), str(body, "reason"));
                    } else if ("/im/contacts/accept".equals(path)) {
                        answer = accept(str(body, "token"), str(body, "username"));
                    } else {
                        answer = null;
                    }
                } else {
                    sendStatus(ex, 405, "method not allowed");
                    return;
                }
            }
            if (answer == null) {
                sendStatus(ex, 404, "no such IM endpoint: " + method + " " + path);
            } else {
                sendJson(ex, answer);
            }
        } finally {
            ex.close();
        }
    }

    // ---- accounts and sessions ----

    /**
     * The backend has the IM accounts of its users (chatJid / chatPwd of users.json) activated
     * with the IM cloud, so they exist from the start; user/activeHXAccount answers "activated"
     * for them and the app logs in without registering.
     */
    private void seedAccounts(File usersFile) {
        if (!usersFile.isFile()) {
            return;
        }
        try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(usersFile), StandardCharsets.UTF_8)) {
            for (com.google.gson.JsonElement e : new JsonParser().parse(in).getAsJsonArray()) {
                JsonObject u = e.getAsJsonObject();
                String jid = str(u, "chatJid"), pwd = str(u, "chatPwd");
                if (jid != null && pwd != null) {
                    createAccount(jid, pwd);
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("IM accounts could not be read from " + usersFile, e);
        }
    }

    private JsonObject createAccount(String username, String password) {
        if (username == null || !USERNAME.matcher(username).matches() || password == null || password.isEmpty()) {
            return error(USER_ILLEGAL_ARGUMENT, "illegal username or password");
        }
        if (accounts.containsKey(username)) {
            return error(USER_ALREADY_EXIST, "user already exists: " + username);
        }
        Account account = new Account();
        account.username = username;
        account.salt = newToken();
        account.passwordHash = hash(account.salt, password);
        accounts.put(username, account);
        return ok();
    }

    private JsonObject login(String username, String password) {
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            return error(USER_NOT_FOUND, "user not found: " + username);
        }
        if (password == null || !hash(account.salt, password).equals(account.passwordHash)) {
            return error(USER_AUTHENTICATION_FAILED, "wrong password");
        }
        if (account.token != null) {
            // One session per account: the older one learns at its next call that it was replaced.
            sessions.remove(account.token);
            replacedTokens.add(account.token);
        }
        account.token = newToken();
        sessions.put(account.token, username);
        JsonObject answer = ok();
        answer.addProperty("token", account.token);
        return answer;
    }

    private JsonObject logout(String token) {
        String username = token == null ? null : sessions.remove(token);
        if (username == null) {
            return notLoggedIn(token);
        }
        accounts.get(username).token = null;
        return ok();
    }

    /** The account of a live session, or null. */
    private Account session(String token) {
        String username = token == null ? null : sessions.get(token);
        return username == null ? null : accounts.get(username);
    }

    private JsonObject notLoggedIn(String token) {
        if (token != null && replacedTokens.remove(token)) {
            return error(USER_LOGIN_ANOTHER_DEVICE, "logged in on another device");
        }
        return error(USER_NOT_LOGIN, "not logged in");
    }

    // ---- messages ----

    private JsonObject send(JsonObject body) {
        String token = str(body, "token");
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        String to = str(body, "to");
        String id = str(body, "id");
        String type = str(body, "type");
        if (to == null || !USERNAME.matcher(to).matches()) {
            // An account that does not exist yet gets the message once it is created and polls.
            return error(USER_ILLEGAL_ARGUMENT, "illegal recipient: " + to);
        }
        // Only txt and image messages pass this check in this stub, unlike the hyphenate IM
        // service, which also carries voice, video, location, file and command messages.
        if (id == null || id.isEmpty() || !("txt".equals(type) || "image".equals(type))) {
            return error(GENERAL_ERROR, "message needs an id and a type txt or image");
        }
        Message old = messages.get(id);
        if (old != null) {
            // A resent message keeps its first copy.
            if (!old.from.equals(me.username)) {
                return error(GENERAL_ERROR, "message id already used: " + id);
            }
            JsonObject answer = ok();
            answer.addProperty("time", old.time);
            return answer;
        }
        Message m = new Message();
        m.id = id;
        m.from = me.username;
        m.to = to;
        m.type = type;
        m.text = str(body, "text");
        m.url = str(body, "url");
        m.fileName = str(body, "fileName");
        m.time = System.currentTimeMillis();
        messages.put(id, m);
        JsonObject answer = ok();
        answer.addProperty("time", m.time);
        return answer;
    }

    /**
     * Messages to the account that no poll has fetched yet, then the queued events. Each message
     * is handed out once; its sender gets a delivery ack.
     */
    private JsonObject poll(String token) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        JsonArray events = new JsonArray();
        for (Message m : messages.values()) {
            if (m.to.equals(me.username) && !m.delivered && !me.hidden.contains(m.id)) {
                m.delivered = true;
                JsonObject event = toJson(m);
                event.addProperty("event", "message");
                events.add(event);
                JsonObject ack = new JsonObject();
                ack.addProperty("event", "delivered");
                ack.addProperty("id", m.id);
                ack.addProperty("peer", m.to);
                accounts.get(m.from).pending.add(ack);
            }
        }
        for (JsonObject event : me.pending) {
            events.add(event);
        }
        me.pending.clear();
        JsonObject answer = ok();
        answer.add("events", events);
        return answer;
    }

    /** The delivered messages of the account, both directions, oldest first. */
    private JsonObject history(String token) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        JsonArray list = new JsonArray();
        for (Message m : messages.values()) {
            boolean mine = m.from.equals(me.username);
            boolean toMe = m.to.equals(me.username) && m.delivered;
            if ((mine || toMe) && !me.hidden.contains(m.id)) {
                list.add(toJson(m));
            }
        }
        JsonObject answer = ok();
        answer.add("messages", list);
        return answer;
    }

    private JsonObject markRead(String token, String peer) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        Account sender = peer == null ? null : accounts.get(peer);
        int count = 0;
        for (Message m : messages.values()) {
            if (m.to.equals(me.username) && m.from.equals(peer) && m.delivered && !m.read) {
                m.read = true;
                count++;
                if (sender != null) {
                    JsonObject ack = new JsonObject();
                    ack.addProperty("event", "read");
                    ack.addProperty("id", m.id);
                    ack.addProperty("peer", me.username);
                    sender.pending.add(ack);
                }
            }
        }
        JsonObject answer = ok();
        answer.addProperty("count", count);
        return answer;
    }

    private JsonObject deleteConversation(String token, String peer) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        int count = 0;
        for (Message m : messages.values()) {
            boolean between = (m.from.equals(me.username) && m.to.equals(peer))
                    || (m.to.equals(me.username) && m.from.equals(peer));
            if (between && me.hidden.add(m.id)) {
                count++;
            }
        }
        JsonObject answer = ok();
        answer.addProperty("count", count);
        return answer;
    }

    // ---- contacts ----

    private JsonObject invite(String token, String username, String reason) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        Account other = username == null ? null : accounts.get(username);
        if (other == null) {
            return error(USER_NOT_FOUND, "user not found: " + username);
        }
        if (other == me) {
            return error(USER_ILLEGAL_ARGUMENT, "cannot add oneself");
        }
        other.invitedBy.add(me.username);
        JsonObject event = new JsonObject();
        event.addProperty("event", "invite");
        event.addProperty("peer", me.username);
        event.addProperty("reason", reason == null ? "" : reason);
        other.pending.add(event);
        return ok();
    }

    private JsonObject accept(String token, String username) {
        Account me = session(token);
        if (me == null) {
            return notLoggedIn(token);
        }
        Account inviter = username == null ? null : accounts.get(username);
        if (inviter == null || !me.invitedBy.remove(username)) {
            return error(USER_NOT_FOUND, "no invitation from " + username);
        }
        me.contacts.add(inviter.username);
        inviter.contacts.add(me.username);
        JsonObject event = new JsonObject();
        event.addProperty("event", "accepted");
        event.addProperty("peer", me.username);
        inviter.pending.add(event);
        return ok();
    }

    // ---- files ----

    private JsonObject upload(String token, String name, byte[] bytes) {
        synchronized (this) {
            if (session(token) == null) {
                return notLoggedIn(token);
            }
            StoredFile file = new StoredFile();
            file.name = name == null || name.isEmpty() ? "file" : name;
            file.bytes = bytes;
            String id = String.valueOf(nextFileId++);
            files.put(id, file);
            JsonObject answer = ok();
            answer.addProperty("path", "/im/files/" + id);
            return answer;
        }
    }

    private void sendFile(HttpExchange ex, String id) throws IOException {
        StoredFile file;
        synchronized (this) {
            file = files.get(id);
        }
        if (file == null) {
            sendStatus(ex, 404, "no such file: " + id);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.name);
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, file.bytes.length == 0 ? -1 : file.bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(file.bytes);
        out.close();
    }

    // ---- helpers ----

    private static JsonObject toJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("from", m.from);
        o.addProperty("to", m.to);
        o.addProperty("type", m.type);
        if (m.text != null) {
            o.addProperty("text", m.text);
        }
        if (m.url != null) {
            o.addProperty("url", m.url);
        }
        if (m.fileName != null) {
            o.addProperty("fileName", m.fileName);
        }
        o.addProperty("time", m.time);
        o.addProperty("read", m.read);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        return o;
    }

    private static JsonObject error(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("description", description);
        return o;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return hex(digest.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private JsonObject readJson(HttpExchange ex) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            return new JsonParser().parse(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private void sendJson(HttpExchange ex, JsonObject answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void sendStatus(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
