package com.albetor.sdk.instrumentation;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * The wrappers the SDK's build plugin puts around the app's HttpClient and URLConnection calls
 * (classes marked @Instrumented). They pass each call through unchanged: the request is executed
 * as given, and the proxy, when it runs, is reached through the system proxy settings.
 */
public final class HttpInstrumentation {

    private HttpInstrumentation() {
    }

    /**
     * Executes the request with the client, as client.execute(request) does.
     */
    public static HttpResponse execute(HttpClient client, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return client.execute(request);
    }

    /**
     * Opens the connection, as url.openConnection() does.
     */
    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
