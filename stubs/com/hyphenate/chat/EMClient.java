/*
 * Stand-in for the hyphenate IM SDK: EMClient, the IM client. It talks to the IM endpoints of the
 * stub server (stubs/server/ImEndpoints) over HTTP at EMClient.serverUrl: accounts, login with a
 * password, sending, and a poll thread that fetches new messages while logged in.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EMClient {
    /**
     * Address of the IM server, e.g. "http://127.0.0.1:8080" (no path). Set it before any call
     * that reaches the server; while it is unset those calls fail with EMError.NETWORK_ERROR.
     */
    public static volatile String serverUrl;

    private static final String TAG = "EMClient";
    private static final long POLL_INTERVAL_MILLIS = 1000;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType OCTETS = MediaType.parse("application/octet-stream");

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager(this);
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** Runs login, logout, sending and acknowledgements one after another. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "EMClient-worker");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final OkHttpClient http = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private volatile Context context;
    private volatile EMOptions options = new EMOptions();
    private volatile boolean debugMode;
    /** The logged-in account, or null. */
    private volatile Session session;

    private static class Session {
        final String username;
        final String token;
        volatile boolean connected = true;

        Session(String username, String token) {
            this.username = username;
            this.token = token;
        }
    }

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context;
        this.options = options != null ? options : new EMOptions();
    }

    /**
     * With debug mode on, the client logs its server calls and failures.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    /**
     * Creates an account on the IM server; blocks. Fails with USER_ALREADY_EXIST,
     * USER_ILLEGAL_ARGUMENT or NETWORK_ERROR.
     */
    public void createAccount(String username, String password) throws HyphenateException {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        post("/im/users", body);
    }

    /**
     * Logs in in the background. On success the poll thread starts, the connection listeners
     * hear onConnected and then the callback onSuccess; otherwise the callback gets
     * USER_NOT_FOUND, USER_AUTHENTICATION_FAILED, USER_ALREADY_LOGIN or NETWORK_ERROR.
     */
    public void login(final String username, final String password, final EMCallBack callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                Session current = session;
                if (current != null) {
                    callback.onError(EMError.USER_ALREADY_LOGIN, "already logged in as " + current.username);
                    return;
                }
                final Session started;
                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("username", username);
                    body.addProperty("password", password);
                    JsonObject answer = post("/im/login", body);
                    started = new Session(username, answer.get("token").getAsString());
                } catch (HyphenateException e) {
                    callback.onError(e.getErrorCode(), e.getMessage());
                    return;
                }
                chatManager.clear();
                session = started;
                Thread poller = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        poll(started);
                    }
                }, "EMClient-poll");
                poller.setDaemon(true);
                poller.start();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Logs out and blocks until the server is told; the poll thread stops, the conversations are
     * dropped from memory and the connection listeners hear onDisconnected(USER_NOT_LOGIN).
     * unbindToken asks to unbind the device's push token; this client has no push, so there is
     * none to unbind. Returns EM_NO_ERROR, or the error of telling the server (the account is
     * logged out here either way).
     */
    public int logout(boolean unbindToken) {
        Session ending = session;
        if (ending == null || !endSession(ending)) {
            return EMError.EM_NO_ERROR;
        }
        int result = EMError.EM_NO_ERROR;
        try {
            JsonObject body = new JsonObject();
            body.addProperty("token", ending.token);
            post("/im/logout", body);
        } catch (HyphenateException e) {
            log("logout: " + e.getMessage());
            result = e.getErrorCode();
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(EMError.USER_NOT_LOGIN);
        }
        return result;
    }

    /**
     * logout(unbindToken) in the background, its outcome told to callback (which may be null).
     */
    public void logout(final boolean unbindToken, final EMCallBack callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                int result = logout(unbindToken);
                if (callback == null) {
                    return;
                }
                if (result == EMError.EM_NO_ERROR) {
                    callback.onSuccess();
                } else {
                    callback.onError(result, "logout could not reach the IM server");
                }
            }
        });
    }

    /**
     * Logged in, and the last exchange with the server got through.
     */
    public boolean isConnected() {
        Session current = session;
        return current != null && current.connected;
    }

    // ---- for the other classes of this package ----

    String getCurrentUser() {
        Session current = session;
        return current != null ? current.username : null;
    }

    EMOptions getOptions() {
        return options;
    }

    File getCacheDir() {
        Context c = context;
        return c != null ? c.getCacheDir() : null;
    }

    void execute(Runnable task) {
        worker.execute(task);
    }

    void log(String text) {
        if (debugMode) {
            Log.d(TAG, text);
        }
    }

    /** Tells the server in the background that the messages from peer were read. */
    void sendReadAck(String peer) {
        postInBackground("/im/read", peer);
    }

    /** Deletes in the background the messages with peer from this account's history. */
    void deleteHistory(String peer) {
        postInBackground("/im/conversations/delete", peer);
    }

    private void postInBackground(final String path, String peer) {
        final JsonObject body = new JsonObject();
        body.addProperty("peer", peer);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    postWithSession(path, body);
                } catch (HyphenateException e) {
                    log(path + ": " + e.getMessage());
                }
            }
        });
    }

    JsonObject postWithSession(String path, JsonObject body) throws HyphenateException {
        body.addProperty("token", requireSession().token);
        return post(path, body);
    }

    JsonObject getWithSession(String path) throws HyphenateException {
        return get(path + "?token=" + encode(requireSession().token));
    }

    /** Uploads a file; returns its address on the server. */
    String upload(File file, String name) throws HyphenateException {
        String path = "/im/files?token=" + encode(requireSession().token) + "&name=" + encode(name);
        JsonObject answer = call(new Request.Builder().url(url(path)).post(RequestBody.create(OCTETS, file)), path);
        return url(answer.get("path").getAsString());
    }

    // ---- internals ----

    private Session requireSession() throws HyphenateException {
        Session current = session;
        if (current == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return current;
    }

    /** Ends the session if it is still the current one; true when this call ended it. */
    private synchronized boolean endSession(Session ending) {
        if (session != ending) {
            return false;
        }
        session = null;
        chatManager.clear();
        return true;
    }

    /**
     * The poll thread of one session: fetches new events once a second until the session ends.
     * A failed fetch marks the client disconnected (NETWORK_ERROR) until one gets through again;
     * a session the server ended (login on another device, or unknown) is ended here too.
     */
    private void poll(Session polled) {
        while (session == polled) {
            try {
                JsonObject answer = get("/im/poll?token=" + encode(polled.token));
                if (session != polled) {
                    break;
                }
                if (!polled.connected) {
                    polled.connected = true;
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onConnected();
                    }
                }
                chatManager.onEvents(answer.getAsJsonArray("events"), polled.username);
            } catch (HyphenateException e) {
                if (session != polled) {
                    break;
                }
                int code = e.getErrorCode();
                log("poll: " + e.getMessage());
                if (code == EMError.NETWORK_ERROR || code == EMError.GENERAL_ERROR) {
                    if (polled.connected) {
                        polled.connected = false;
                        for (EMConnectionListener listener : connectionListeners) {
                            listener.onDisconnected(EMError.NETWORK_ERROR);
                        }
                    }
                } else {
                    if (endSession(polled)) {
                        for (EMConnectionListener listener : connectionListeners) {
                            listener.onDisconnected(code);
                        }
                    }
                    break;
                }
            } catch (RuntimeException e) {
                // A listener's failure must not end the poll thread.
                log("poll: listener failed: " + e);
            }
            try {
                Thread.sleep(POLL_INTERVAL_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private JsonObject post(String path, JsonObject body) throws HyphenateException {
        return call(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, body.toString())), path);
    }

    private JsonObject get(String path) throws HyphenateException {
        return call(new Request.Builder().url(url(path)).get(), path);
    }

    private static String url(String path) throws HyphenateException {
        String base = serverUrl;
        if (base == null || base.isEmpty()) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "EMClient.serverUrl is not set");
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * One exchange with the server. IO failures give NETWORK_ERROR, an HTTP error or a body that
     * is not JSON GENERAL_ERROR, a non-zero "code" an exception with that code.
     */
    private JsonObject call(Request.Builder request, String path) throws HyphenateException {
        String text;
        try {
            Response response = http.newCall(request.build()).execute();
            try {
                text = response.body() != null ? response.body().string() : "";
                if (!response.isSuccessful()) {
                    throw new HyphenateException(EMError.GENERAL_ERROR, "HTTP " + response.code() + ": " + text);
                }
            } finally {
                response.close();
            }
        } catch (IOException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "IM server not reachable: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new HyphenateException(EMError.NETWORK_ERROR, "bad IM server address: " + e.getMessage());
        }
        JsonObject answer;
        try {
            answer = new JsonParser().parse(text).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "the IM server did not answer JSON");
        }
        int code = answer.has("code") ? answer.get("code").getAsInt() : EMError.GENERAL_ERROR;
        // The query (with the session token) stays out of the log; so do the polls that got through.
        String name = path.indexOf('?') >= 0 ? path.substring(0, path.indexOf('?')) : path;
        if (code != EMError.EM_NO_ERROR) {
            String description = answer.has("description") ? answer.get("description").getAsString() : "error " + code;
            log(name + ": " + code + " " + description);
            throw new HyphenateException(code, description);
        }
        if (!"/im/poll".equals(name)) {
            log(name + ": ok");
        }
        return answer;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
