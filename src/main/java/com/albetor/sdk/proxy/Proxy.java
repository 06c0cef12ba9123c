package com.albetor.sdk.proxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.albetor.sdk.core.ProxyException;

import java.io.IOException;
import java.net.Socket;
import java.text.MessageFormat;

/**
 * Main class for performing operation with proxy service.
 * 
 */
public class Proxy {
    /** Version of this component. **/
    private static final String VERSION_NAME = "4.0.4.294.3";
    
    /** The log tag. */
    private final static String TAG = "MAA";
    
    /** The singleton Proxy Manager instance. */
    private static volatile ProxyManager backend;

    private static ProxyOptions options = new ProxyOptions();

    /** Whether WebView support was requested. **/
    private static boolean webviewSupported = false;

    /**
     * Closes a local socket associated with a proxy tunnel.
     *
     * @param socket the socket
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public synchronized static void close(Socket socket) throws IOException {
        // Calls before a successful start do nothing.
        if (backend == null) {
            return;
        }
        // Any backend failure is swallowed here, so this call does not throw.
        try {
            backend.closeLocalSocket(socket);
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Creates a local socket associated with a proxy tunnel.
     *
     * @param host Target destination host name or IP address
     * @param port the port
     * @param timeout Connection timeout in milliseconds
     * @return the socket, or null if it could not be created
     */
    public synchronized static Socket connect(String host, int port, int timeout) {
        // Null is returned both when not started and on any failure; callers cannot tell the two
        // apart.
        if (backend == null) {
            return null;
        }
        try {
            return backend.createSocket(host, port, timeout);
        } catch (Throwable e) {
            // ignore
            return null;
        }
    }

    /**
     * Gets the address.
     *
     * @return the address
     */
    public static Address getAddress() {
        if (backend == null) {
            return null;
        }
        try {
            return backend.getProxyAddress();
        } catch (Throwable e) {
            // ignore
            return null;
        }
    }
    
    /**
     * Converts the original URL string into a proxified counterpart.
     *
     * @param url original URL
     * @return proxified URL
     */
    public static String getProxifiedUrl(String url) {
        // Null and empty URLs come back unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        
        Address proxyAddress = getAddress();
        if (proxyAddress != null) {
            String proto = "";
            int protoEnd = url.indexOf("://");
            int offset = 0;

            if (protoEnd != -1) {
                protoEnd += "://".length();
                proto = url.substring(0, protoEnd);
                offset = protoEnd;
            }

            // The port is passed as a string so MessageFormat inserts it verbatim instead of
            // formatting it as a number with locale grouping, such as "8,123".
            url = MessageFormat.format("{0}{1}:{2}/{3}",
                    proto,
                    proxyAddress.getHost(),
                    String.valueOf(proxyAddress.getPort()),
                    url.substring(offset));
            }

        return url;
    }
    
    /**
     * Get Proxy library version.
     * @return version name for this library.
     */
    public static String getVersion(){
        return VERSION_NAME;
    }

    /**
     * Runs a network detection.
     *
     * @param context the Android context
     * @param networkDetectListener the detection listener
     */
    public synchronized static void networkDetect(Context context, NetworkDetectListener networkDetectListener) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        // Backend may still be null here and is passed as it is; only the context is checked.
        ProxyManager.diagnoseNetwork(backend, context, networkDetectListener);
    }

    /**
     * p2p register shared file
     * @param url
     * @param size
     */
    public static void p2pRegisterSharedFile(String url, long size) {
        if (backend != null) {
            backend.registerShareFile(url, size);
        }
    }

    /**
     * Info about media caching time
     * @param url
     * @param time
     */
    public static void p2pUpdateMediaCachingTime(String url, int time) {
        if (backend != null) {
            backend.updateMediaBufferingTime(url, time);
        }
    }

    /**
     * Starts the proxy service.
     *
     * @param context the Android context
     * @return the status code
     */
    public synchronized static int start(Context context) {
        int rc = 0;
        // A second start while a backend exists returns 0 without restarting or passing the
        // current options again.
        if (backend != null) {
            Log.d(TAG, "Maa proxy is already running.");
        } else {

            try {
                // On failure backend stays null, so a later start can try again.
                backend = ProxyManager.start(context, webviewSupported, options);
                Log.d(TAG, "Maa Proxy start succeed");
            } catch (ProxyException e) {
                rc = e.getErrorCode();
                Log.e(TAG, "Failed to initialize the proxy: " + e.getMessage());
            } catch (Throwable t) {
                // Every failure that is not a ProxyException maps to -6.
                rc = -6;
                Log.e(TAG, "Error occurred while starting the Maa proxy:" + t.getMessage());
            }
        }
        return rc;
    }

    public synchronized static int start(Context context, P2PIoCallback callback){
        // Stored before delegating so the options handed to ProxyManager.start carry the callback.
        options.callback = callback;
        return start(context);
    }

    public synchronized static void stop(){

    }

    public static void supportWebview(Context context) {
        Log.d(TAG, "supportWebview");
        // The flag is kept even before start so a later start passes it on; if already running,
        // the backend is told at once through onAppForeground.
        webviewSupported = true;
        if (backend != null) {
            try {
                Log.d(TAG, "supportWebview when started");
                backend.enableMonitor(context);
            } catch (Throwable t) {
                // Non-fatal error.
            }
        }


    }

    /**
     * The Interface NetworkDetectListener.
     */
    public interface NetworkDetectListener {

        /**
         * Called when the network detection has finished.
         *
         * @param result the detection result
         */
        void onDetectionFinished(String result);
    }

    /**
     * The interface P2p io callback.
     */
    public interface P2PIoCallback {
        /**
         * read media data
         * @param key media url
         * @param offset
         * @param size
         * @param buffer output buffer
         * @return read data count
         */
        int onReadCache(String key, long offset, int size, byte[] buffer);
    }

    public final static class ProxyOptions {
        public P2PIoCallback callback;
        public String primary = null;
        public String secondary = null;
        public ProxyOptions() {

        }
    }
}
