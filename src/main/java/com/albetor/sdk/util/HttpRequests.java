package com.albetor.sdk.util;

import android.text.TextUtils;

import com.albetor.sdk.config.AgentConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK's requests to its vendor's server (AgentConfig.serverUrl + path).
 */
public final class HttpRequests {
    private static final int TIMEOUT_MS = 10000;

    private HttpRequests() {
    }

    /** A status code and the body text. */
    public static final class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isOk() {
            return code >= 200 && code < 300;
        }
    }

    /**
     * The vendor URL for a path with the query parameters, or null while no server is set.
     */
    public static String vendorUrl(String path, Map<String, String> query) {
        String base = AgentConfig.serverUrl;
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(base);
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
            sb.setLength(sb.length() - 1);
        }
        sb.append(path);
        if (query != null && !query.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : query.entrySet()) {
                sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return sb.toString();
    }

    /**
     * Sends a request and reads the answer whatever its status.
     *
     * @param method GET or POST
     * @param body the POST body, null for none
     * @param proxy the HTTP proxy to go through, null for direct
     * @throws IOException when the server can not be reached or the answer read
     */
    public static Response request(String method, String url, String contentType, byte[] body,
                                   Proxy proxy) throws IOException {
        URL target = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) (proxy == null
                ? target.openConnection(Proxy.NO_PROXY) : target.openConnection(proxy));
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (in != null) {
                try {
                    text = new String(FileUtils.readAll(in), "UTF-8");
                } finally {
                    in.close();
                }
            }
            return new Response(code, text);
        } finally {
            conn.disconnect();
        }
    }

    /** An HTTP proxy for host:port, null when the host is empty. */
    public static Proxy httpProxy(String host, int port) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, port));
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
