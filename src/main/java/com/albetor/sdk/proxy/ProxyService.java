package com.albetor.sdk.proxy;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.core.ProxyConfig;
import com.albetor.sdk.core.ServiceException;

/**
 * The Class ProxyService.
 */
public final class ProxyService {
    /** Check connection timeout in millisecond. */
    private final static int CHECK_TIMEOUT_MS = 2000;
    
    /** Join timeout in milliseconds. */
    private final static int JOIN_TIMEOUT_MS = 10;
    
    /** Stop timeout in milliseconds. */
    private final static int STOP_TIMEOUT_MS = 5000;
    
    /** Poll interval waiting for a connection to ProxyService. */
    private final static int POLL_INTERVAL_MS = 50;

    /**
     * Start returns CODE_FAILED for failures before the handler thread runs; waitForStart returns
     * CODE_INIT_TIMEOUT or CODE_TIMEOUT.
     */
    private static int CODE_FAILED = 1;
    private static int CODE_INIT_TIMEOUT = 2;
    private static int CODE_TIMEOUT = 3;

    private static int lastCode = 0;

    /**
     * Forgets the original destination kept for a local socket.
     *
     * @param localPort the local port of the socket
     */
    public static void removeOriginalDest(int localPort) {
        HttpHandler.removeOriginalDest(localPort);
    }

    /** Whether the service is running. */
    private boolean running = false;
    
    /** The port the service is bound to. */
    private int bindPort = -1;
    
    /** The native service. */
    private HttpHandler handler;

    private final ProxyConfig config;

    /**
     * Initializes a ProxyService.
     *
     * @param manager ProxyManager instance
     */
    public ProxyService(ProxyManager manager) {
        handler = new HttpHandler();
        config = new ProxyConfig(manager);
    }
    
    /**
     * Sends a settings to ProxyService.
     *
     * @param type setting type
     * @param isImmediate If true settings will be applied immediately/
     * @return true, if successful
     * @throws ServiceException if something goes wrong
     */
    private boolean applySetting(int type, boolean isImmediate) throws ServiceException {
        boolean res = false;
        // A null block means nothing is sent for this type.
        byte[] settings = config.getSettingData(type);
        if (settings != null) {
            handler.applySettings(settings, type, isImmediate);
            res = true;
        }
        return res;
    }
    
    /**
     * Sends a settings to ProxyService.
     *
     * @param isImmediate If true settings will be applied immediately/
     * @return true, if successful
     * @throws ServiceException if something goes wrong
     */
    private boolean applySettings(boolean isImmediate) throws ServiceException {

        String message = "set settings to service, reset: " + isImmediate;
        // Settings go out in the fixed order 0, 2, 3, 4, 1; the && chain stops at the first type
        // with no data, so later types are not sent and the result is false.
        return applySetting(0, isImmediate) &&
                applySetting(2, isImmediate) &&
                applySetting(3, isImmediate) &&
                applySetting(4, isImmediate) &&
                applySetting(1, isImmediate);
    }
    
    /**
     * Gets the version of the native library.
     *
     * @return the native version
     */
    private static int getNativeVersion() {
        return HttpHandler.queryVersion();
    }
    
    /**
     * Applies custom hosts.
     *
     * @throws ServiceException if something goes wrong
     */
    private void applyHosts() throws ServiceException {
        String[] hosts = config.getHosts();
        if (true) {
            handler.applyCustomHeaders(hosts, hosts.length);
        }
    }
    
    /**
     * Waits until the service reports a bound port.
     *
     * @return status
     */
    private int waitForStart() {
        // Starting at CODE_INIT_TIMEOUT means an interrupted first join, a dead thread or a failed
        // port query all return 2.
        int rc = CODE_INIT_TIMEOUT;
        
        try {
            handler.join(JOIN_TIMEOUT_MS);
        } catch (InterruptedException e) {
            
            return rc;
        }

        int idx;
        // 2000 / 50 gives 40 polls of up to 50 ms each, so about two seconds before giving up.
        for (idx = 0; idx < (CHECK_TIMEOUT_MS / POLL_INTERVAL_MS); ++idx) {
            if (!handler.isAlive()) {
                break;
            }

            try {
                bindPort = HttpHandler.queryBindPort();
            } catch (ServiceException e) {
                // Just finish polling.
                break;
            }
            
            // A positive bound port counts as started, and it is kept in bindPort for
            // getBindPort.
            if (bindPort > 0) {
                rc = 0;
                break;
            }

            try {
                // Join serves as a sleep that ends early if the handler thread dies; an interrupt
                // here is ignored and polling goes on.
                handler.join(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
            }
        }
        
        // Only running out of polls counts as a timeout.
        if (idx >= (CHECK_TIMEOUT_MS / POLL_INTERVAL_MS)) {
            rc = CODE_TIMEOUT;
        }
        
        return rc;
    }

    private boolean checkNetwork() {
        boolean res = false;
        try {
            HttpHandler.queryBindPort();
            handler.fetchAuthString("http://www.baidu.com/");
            res = true;
        } catch (ServiceException e) {
            // Just finish polling.
        }
        return res;
    }
    
    /**
     * Starts the proxy service.
     * @return code
     */
    public final int start() {
        int rc = CODE_FAILED;
        // A repeated start while running returns 0 without touching the handler.
        if (running) {
            rc = 0;
        } else {
            // The network check and the initial settings must succeed before the thread starts;
            // any failure returns 1 with running still false, so start can be called again.
            if (handler.getState() != Thread.State.NEW) {
                stop();
                handler = new HttpHandler();
            }
            if (!checkNetwork()) {
                return rc;
            }

            try {
                if (!applySettings(false)) {
                    return rc;
                }
            } catch (ServiceException e) {
                return rc;
            }

            handler.start();
            long startT = System.currentTimeMillis();
            rc = waitForStart();
            long stopT = System.currentTimeMillis();

            String message = "service startup time used: " + (stopT - startT);
            // Running becomes true only when waitForStart returned 0.
            running = (rc == 0);
        }
        return rc;
    }
    
    /**
     * Resolves the host and returns the appropriate username-password
     * authentication string.
     *
     * @param host Name or IP address of host which needs to be tunneled
     * @return Authentication token for the host
     * @throws ServiceException if service is dead or something goes wrong
     */
    public final String resolve(String host) throws ServiceException {
        return handler.fetchAuthString(host);
    }

    public final void updateMediaBufferingTime(String key, int ttl) {
        handler.updateMediaBufferingTime(key, ttl);
    }

    public final void registerShareFile(String key, long size) {
        handler.registerShareFile(key, size);
    }
    
    /**
     * Enables or disables proxy settings.
     *
     * @param enabled the enabled
     */
    public final void setViaProxy(boolean enabled) throws ServiceException {
        String message = "setViaProxy: " + enabled;
        // The handler takes a bypass flag, so enabling the proxy passes false.
        handler.applyBypassRemoteProxy(!enabled); 
    }
    
    /**
     * Gets the port the service is bound to.
     * @return the bind port
     */
    public final int getBindPort() {
        // This stays -1 until waitForStart reads a bind port, then holds the last value queried.
        return bindPort;
    }
    
    /**
     * Stops the service.
     */
    public final void stop() {
        if (running || handler.isAlive()) {
            try {
                handler.shutdown();
                // Waits at most 5 s for a clean shutdown, then interrupts the thread if it is
                // still alive; running is cleared either way.
                handler.join(STOP_TIMEOUT_MS);
            } catch (ServiceException e) {
                String message = ""+e.getMessage();
            } catch (InterruptedException e) { 
            }

            if (handler.isAlive()) {
                handler.interrupt();
            }
            
            running = false;
        }
    }
    
    /**
     * Reapplies the settings and resets the tunnel.
     *
     * @throws ServiceException if something goes wrong
     */
    public final void restart() throws ServiceException {
        // The tunnel is reset only when every setting type was applied with isImmediate true.
        if (applySettings(true)) {
            handler.applyTunnelReset(true);
        }
    }
    
    /**
     * Resets the tunnel, reapplies the custom hosts and resolves the configured host.
     *
     * @throws ServiceException if something goes wrong
     */
    public final void reload() throws ServiceException {
        // Reload resets the tunnel with false, while restart passes true.
        handler.applyTunnelReset(false);

        String[] hosts = config.getHosts();
        if (true) {
            handler.applyCustomHeaders(hosts, hosts.length);
        }

        resolve(config.getCurrentPolicy().getTargetHost());
    }
}
