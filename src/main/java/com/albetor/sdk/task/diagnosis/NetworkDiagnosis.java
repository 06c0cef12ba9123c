package com.albetor.sdk.task.diagnosis;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.albetor.sdk.config.AgentConfig;
import com.albetor.sdk.config.NetworkPolicy;
import com.albetor.sdk.proxy.Address;
import com.albetor.sdk.proxy.ProxyManager;
import com.albetor.sdk.util.FileUtils;
import com.albetor.sdk.util.LogManager;
import com.albetor.sdk.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * A network diagnosis run while the proxy is restarted in bypass (see
 * ProxyManager.runNetworkDetection). On its own thread it checks localhost, the tunnel's local
 * port and the vendor server, notes the route of the current network and, in the full mode (0),
 * the tail of the log copied before the restart. The report goes to getResultPath(); then the
 * "network_error_mark" set for the detection is cleared, the listener gets the path (null if the
 * file could not be written) and the file is queued for upload when the config has an app key.
 */
public final class NetworkDiagnosis {
    /** Mode: all checks and the log excerpt. */
    public static final int MODE_FULL = 0;

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int MAX_LOG_CHARS = 64 * 1024;

    /** Told when the diagnosis is over. */
    public interface Listener {
        /**
         * @param path the result file, null when it could not be written
         */
        void onFinished(String path);
    }

    private final ProxyManager manager;
    private Listener listener;
    private int mode = MODE_FULL;
    private String logPath;

    public NetworkDiagnosis(ProxyManager manager) {
        this.manager = manager;
    }

    /**
     * The result file under a storage folder.
     */
    public static String getResultPath(String storageDir) {
        return storageDir + "/com.maa.sdk/netdiagnosis.gzip";
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @param mode MODE_FULL, or another value for the checks without the log
     * @param logPath the copied log to quote, empty or null for none
     */
    public void prepare(int mode, String logPath) {
        this.mode = mode;
        this.logPath = logPath;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runDiagnosis();
            }
        }, "maa-diagnosis");
        thread.setDaemon(true);
        thread.start();
    }

    private void runDiagnosis() {
        DiagnosisReport report = new DiagnosisReport();
        report.id = UUID.randomUUID().toString();
        Address tunnel = manager.getCurrentAddress();
        report.viaProxy = tunnel != null;
        report.appVersion = SystemUtils.getAppVersion(manager.getContext());
        report.networkName = manager.getNetworkState().getName();

        long t0 = SystemClock.elapsedRealtime();
        boolean localhost = SystemUtils.isLocalhostValid();
        report.addCheck("localhost", localhost, SystemClock.elapsedRealtime() - t0, "");

        if (tunnel != null) {
            checkConnect(report, "tunnel", tunnel.getHost(), tunnel.getPort());
        } else {
            report.addCheck("tunnel", false, 0, "not running");
        }

        String server = AgentConfig.serverUrl;
        if (!TextUtils.isEmpty(server)) {
            Uri uri = Uri.parse(server);
            int port = uri.getPort();
            if (port < 0) {
                port = "https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80;
            }
            checkConnect(report, "vendor server", uri.getHost(), port);
        } else {
            report.addCheck("vendor server", false, 0, "not set");
        }

        NetworkPolicy policy = manager.getCurrentPolicy();
        report.addCheck("route", !policy.isDirect(), 0,
                policy.isDirect() ? "direct" : "accelerated to " + policy.getTargetHost());

        if (mode == MODE_FULL && !TextUtils.isEmpty(logPath)) {
            report.log = readTail(logPath);
        }

        String path = getResultPath(SystemUtils.getStorageDir(manager.getContext()));
        boolean written = report.writeTo(path);
        // the detection ended without the process dying
        manager.getProxyConfig().putBoolean("network_error_mark", false);
        LogManager.getInstance().info("network diagnosis " + report.id + (written ? " written to " + path : " not written"));
        if (listener != null) {
            listener.onFinished(written ? path : null);
        }
        if (!written) {
            return;
        }
        String appKey = manager.getLocalConfig().getAppConfig().getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        try {
            byte[] content = FileUtils.readBytes(new File(path));
            manager.report(new DiagnosisUpload(manager.getContext().getPackageName(), appKey,
                    report.id, "wspx-diagnose-one", content, "netdiagnosis.gzip"));
        } catch (IOException e) {
            LogManager.getInstance().logError(e);
        } catch (IllegalArgumentException e) {
            LogManager.getInstance().logError(e);
        }
    }

    private static void checkConnect(DiagnosisReport report, String name, String host, int port) {
        long t0 = SystemClock.elapsedRealtime();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            report.addCheck(name, true, SystemClock.elapsedRealtime() - t0, host + ":" + port);
        } catch (IOException e) {
            report.addCheck(name, false, SystemClock.elapsedRealtime() - t0, host + ":" + port + " " + e.getMessage());
        } finally {
            FileUtils.close(socket);
        }
    }

    /**
     * The last MAX_LOG_CHARS bytes of the file as text, "" when it can not be read.
     */
    private static String readTail(String path) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            long length = file.length();
            long from = Math.max(0, length - MAX_LOG_CHARS);
            byte[] bytes = new byte[(int) (length - from)];
            file.seek(from);
            file.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            FileUtils.close(file);
        }
    }
}
