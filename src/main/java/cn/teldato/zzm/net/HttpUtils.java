/*
 * Sends a form-encoded POST request and returns the reply body as UTF-8 text. post and postHttps
 * only open the connection and pass it to send. send builds the body through encode, then sets
 * timeouts and headers and writes the body. It turns any status other than 200 into an IOException
 * and otherwise reads the reply. The connection is disconnected in a finally block, whether the
 * request succeeds or fails.
 */
package cn.teldato.zzm.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 解码服务的网络请求：以表单（application/x-www-form-urlencoded，UTF-8）POST 参数，返回应答正文。
 */
public class HttpUtils {

    /**
     * The connect timeout is 10 s and the read timeout is 30 s, given in milliseconds as
     * HttpURLConnection expects.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /**
     * http POST 表单
     *
     * @param url    请求地址
     * @param params 表单参数，值为 null 的参数不发送
     * @return 应答正文
     * @throws IOException 连接失败或状态码不是 200
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return send(conn, params);
    }

    /**
     * https POST 表单，使用系统默认的证书校验
     */
    public static String postHttps(String url, Map<String, String> params) throws IOException {
        // The url must use https: an http url opens a connection that is not an
        // HttpsURLConnection, and the cast throws ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        return send(conn, params);
    }

    private static String send(HttpURLConnection conn, Map<String, String> params) throws IOException {
        // The bytes are computed first because setFixedLengthStreamingMode needs the exact length
        // before the output stream opens.
        byte[] body = encode(params).getBytes("UTF-8");
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends Content-Length and streams the body without buffering it, so
            // writing a different number of bytes than body.length fails.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // getResponseCode waits for the status. Any code but 200, including other 2xx codes,
            // becomes an IOException that carries the code.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + status);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                // Reads in 1 KB chunks until the end of the stream, so the whole reply is held in
                // memory before it is decoded.
                while ((len = in.read(b)) != -1) {
                    buffer.write(b, 0, len);
                }
                return new String(buffer.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs after the streams are closed, both on success and on any exception.
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key or value are skipped, and a null or empty map gives an
                // empty body.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // '&' goes only between kept pairs, in iteration order. For example, {a=1, b=null,
                // c="x y"} gives a=1&c=x+y.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
