/*
 * Keeps one process-wide manager that starts a native local proxy, follows connectivity changes
 * and decides whether traffic is routed through that proxy. start() runs a chain of device and
 * stored-state checks, loads the native library, builds the instance and calls startProxy().
 * startProxy() runs initComponents(), which sets up the scheduler, reporter, parsed config, auth
 * monitor, network snapshot, connectivity receiver and the priorityToAuth flag. It then either
 * authenticates first or starts the native service at once. Connectivity broadcasts,
 * onConfigPulled, onConfigChanged and applyRoute then read and change the shared flags
 * serviceRunning, stopped, priorityToAuth and bypassed. stopProxy() tears all of it down once, and
 * initComponents() clears stopped again so the same instance can be started again, as
 * runNetworkDetection does.
 */
package com.albetor.sdk.proxy;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.albetor.android.matoid.service.mtunnel.HttpHandler;
import com.albetor.sdk.config.AgentConfig;
import com.albetor.sdk.config.AuthConfig;
import com.albetor.sdk.config.NetworkPolicy;
import com.albetor.sdk.core.AuthMonitor;
import com.albetor.sdk.core.BackgroundService;
import com.albetor.sdk.core.DeviceInfo;
import com.albetor.sdk.core.HashUtils;
import com.albetor.sdk.core.LogSettings;
import com.albetor.sdk.core.NativeException;
import com.albetor.sdk.core.NetworkState;
import com.albetor.sdk.core.StartException;
import com.albetor.sdk.core.StartupMarker;
import com.albetor.sdk.core.StatusMonitor;
import com.albetor.sdk.report.Report;
import com.albetor.sdk.report.Reporter;
import com.albetor.sdk.schedule.ScheduledTask;
import com.albetor.sdk.schedule.Scheduler;
import com.albetor.sdk.schedule.TaskHandle;
import com.albetor.sdk.task.auth.AuthTask;
import com.albetor.sdk.task.diagnosis.DiagnosisReport;
import com.albetor.sdk.task.diagnosis.DiagnosisUpload;
import com.albetor.sdk.task.diagnosis.NetworkDiagnosis;
import com.albetor.sdk.util.FileUtils;
import com.albetor.sdk.util.LogManager;
import com.albetor.sdk.util.ProxyLogHandler;
import com.albetor.sdk.util.ProxySockets;
import com.albetor.sdk.util.SimpleLogHandler;
import com.albetor.sdk.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * ProxyManager manages the lifecycle of the native proxy, the state of the
 * system network and the flags which describe the SDK's internal state.
 */
public final class ProxyManager {
    private static final String TAG = "";

    /**
     * Always the application context, from getAppContext, so the statically held manager does not
     * keep an Activity alive.
     */
    private final Context appContext;
    /**
     * Holds the loopback address once startService succeeds; disableProxy and stopProxy reset it
     * to null, and getProxyAddress and getCurrentAddress read it without taking the instance lock.
     */
    private final AtomicReference<Address> currentAddress =
            new AtomicReference<Address>();
    /**
     * Last connectivity snapshot; onNetworkChanged compares each broadcast against it so repeated
     * broadcasts for the same state are ignored.
     */
    private final AtomicReference<NetworkState> networkState =
            new AtomicReference<NetworkState>();
    /**
     * Bound to the main looper; runOnMain posts here when called from any other thread.
     */
    private final Handler mainHandler;
    /**
     * Reports held back while no network is active, at most one per key, drained by
     * flushPendingReports once a connected state is seen.
     */
    private final List<Report> pendingReports;
    /**
     * May carry an app callback that readCache delegates to; readCache checks it for null.
     */
    private final Proxy.ProxyOptions options;

    /**
     * Gates applying and clearing the system proxy; set by the constructor and later by
     * enableMonitor.
     */
    private boolean monitorEnabled;
    // true once the proxy has been stopped
    private boolean stopped;
    // set once network detection starts; hides the proxy address
    private boolean bypassed = false;
    /**
     * Computed by checkPriority; when true, startProxy only authenticates and the native service
     * is started later from onConfigPulled.
     */
    private boolean priorityToAuth;
    // true while the native proxy service runs
    private boolean serviceRunning;

    /**
     * Replaced by a new instance on each startService call and null before the first one, which is
     * why stopProxy checks it.
     */
    private ProxyService nativeProxy;
    private Reporter reporter;

    private StatusMonitor statusMonitor;

    private final ProxySettings proxySettings;
    /**
     * Parsed from the stored config string in loadLocalConfig, so it changes only when
     * initComponents runs again.
     */
    private AgentConfig localConfig;

    private AuthMonitor monitor;
    private Scheduler scheduler;
    /**
     * Handle to the periodic auth task; scheduleAuthTimer reads the period back from it to decide
     * whether to reschedule.
     */
    private TaskHandle authFuture;
    /**
     * Created on first use in startOrRestartService and reused by later restarts.
     */
    private BackgroundService backgroundService;

    private DeviceInfo deviceInfo;
    private ConnectivityReceiver connectivityReceiver;
    private LogSettings logSettings;

    /**
     * Builds state only and starts nothing; from here until stopProxy installs SimpleLogHandler,
     * log output goes through a ProxyLogHandler bound to this instance.
     */
    private ProxyManager(Context context, ProxySettings defaultSettings,
            boolean monitorEnabled, Proxy.ProxyOptions options) {
        appContext = getAppContext(context);
        this.options = options;
        this.proxySettings = defaultSettings;

        // install log handler
        LogManager.setHandler(new ProxyLogHandler(this));

        StartupMarker.mark();

        this.monitorEnabled = monitorEnabled;

        this.pendingReports = new ArrayList<Report>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes each report before sending it, so a report leaves the queue exactly once; needs
     * reporter, which initComponents creates.
     */
    private void flushPendingReports() {
        for (Iterator<?> it = pendingReports.iterator(); it.hasNext();) {
            Report report = (Report) it.next();
            it.remove();
            reporter.send(report);
        }
    }

    /**
     * Any network type other than TYPE_NONE counts as active here.
     */
    private boolean hasActiveNetwork() {
        return getNetworkState().getType() != NetworkState.TYPE_NONE;
    }

    /**
     * When the config disables the background service, an existing one is stopped; otherwise it is
     * created once and later stopped and started again to restart it. Errors are only logged so
     * the caller's start or route step goes on.
     */
    private void startOrRestartService() {
        try {
            if (localConfig.getAppConfig().isServiceDisabled()) {
                if (backgroundService != null) {
                    backgroundService.stop();
                }
            } else {
                if(backgroundService == null){
                    backgroundService = new BackgroundService(this);
                } else {
                    backgroundService.stop();
                }
                backgroundService.start();
            }
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }

    private void startByPolicy() {
        if (monitor.isAuthRequired()) {
            monitor.authenticate();
        } else {
            startOrRestartService();
        }
    }

    private void resumeService() {
        startOrRestartService();
    }

    private static void flushLogs() {
        LogManager.getInstance().flush();
    }

    private void triggerAuth() {
        monitor.authenticate();
    }

    /**
     * Clears the address first so getProxyAddress already returns null while the system proxy is
     * cleared, then switches both the config and the native side to direct. If the native call
     * fails, the whole proxy is stopped.
     */
    private void disableProxy() {
        currentAddress.set(null);
        clearSystemProxy();

        localConfig.setViaProxy(false);
        try {
            nativeProxy.setViaProxy(false);
        } catch (NativeException e) {
            stopProxy();
        }
    }

    @SuppressWarnings("unused")
    private void enableProxy() {
        proxySettings.setActive(false);
        boolean enableSDK = localConfig.isSdkEnabled();
        if (enableSDK) {
            try {
                startService();
                scheduleAuthTimer();
                chooseRoute();
            } catch (Throwable t) {
                stopProxy();
            }
        } else {
            stopProxy();
        }
    }

    private void onStopRequested() {
        stopProxy();
    }

    /**
     * Runs only when monitorEnabled, and always on the main thread through runOnMain.
     */
    private void clearSystemProxy() {
        if (monitorEnabled) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    SystemProxy.clear(appContext);
                }
            });
        }
    }

    /**
     * Captures the network type when it is constructed in chooseRoute, not when it later runs on
     * the main thread; any failure of the AuthTask is logged and dropped.
     */
    static final class AuthRunnable implements Runnable {
        private final ProxyManager owner;
        private final int networkType;

        public AuthRunnable(ProxyManager manager) {
            owner = manager;
            networkType = owner.getNetworkState().getType();
        }

        @Override
        public void run() {
            try {
                AuthTask auth = new AuthTask(owner);
                auth.setNetworkType(networkType);
                auth.execute();
            } catch (Throwable t) {
                LogManager.getInstance().logError(t);
            }
        }
    }

    /**
     * Three cases: auth disabled restarts the route with the current policy (null host); exactly
     * one configured host is applied directly; zero or several hosts start an AuthTask on the main
     * thread to pick one.
     */
    private void chooseRoute() {
        AuthConfig authConfig = localConfig.getAuthConfig();
        if (!authConfig.isEnabled()) {
            applyRoute(null);
        } else {
            if (authConfig.hosts.size() == 1) {
                // a single host is used directly without an auth round
                String host = authConfig.hosts.get(0);
                applyRoute(host);
            } else {
                runOnMain(new AuthRunnable(this));
            }
        }
    }

    /**
     * Period is minutes times 60000, e.g. 30 minutes gives 1,800,000 ms. With no handle a task is
     * scheduled; with one, it is cancelled and replaced only if its period differs from the
     * config's.
     */
    private void scheduleAuthTimer() {
        try {
            boolean needRestart = false;
            if (authFuture != null) {
                // check if auth period changed
                long periodMs = localConfig.getAuthPeriodMinutes() * 60 * 1000;
                // The cast holds because only this method assigns authFuture, and always with a
                // PeriodicAuthTask.
                if (periodMs != ((PeriodicAuthTask) authFuture.getTask()).getDelayMs()) {
                    authFuture.cancel();
                    needRestart = true;
                }
            } else {
                needRestart = true;
            }

            if (needRestart) {
                authFuture = scheduleTask(new PeriodicAuthTask(this));
            }
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }

    /**
     * Uses one value, fixed at construction, for both the first delay and the repeat interval, so
     * a new period needs a new task, which is what scheduleAuthTimer checks for.
     */
    static final class PeriodicAuthTask extends ScheduledTask {
        private final ProxyManager owner;
        private final long periodMs;

        public PeriodicAuthTask(ProxyManager manager) {
            owner = manager;
            periodMs = owner.localConfig.getAuthPeriodMinutes() * 60 * 1000;
        }

        @Override
        protected long getDelayMs() {
            return periodMs;
        }

        @Override
        protected void execute() {
            owner.monitor.authenticate();
        }

        @Override
        protected long getIntervalMs() {
            return periodMs;
        }
    }

    /**
     * Copies the current log to a name with 0 inserted before ".log", e.g. "/d/debug.log" becomes
     * "/d/debug0.log". On an I/O failure it returns an empty path instead of throwing.
     */
    private String rotateLog() {
        LogSettings logConfig = getLogSettings();
        String path = logConfig.getLogPath();
        // copy the log into a file with '0' suffix
        String dest = path.substring(0, path.indexOf(".log")) + "0.log";
        try {
            FileUtils.copy(new File(path), new File(dest));
        } catch (IOException e) {
            dest = "";
        }
        return dest;
    }

    /**
     * Native start codes 1, 2 and 3 get their own messages and exception codes; any other code is
     * passed through as the exception code unchanged.
     */
    private static StartException createStartError(int code) {
        switch (code) {
            case 1:
                return new StartException("load invalid wsld", -12);
            case 2:
                return new StartException("service start failed", -7);
            case 3:
                return new StartException("service start timeout", -8);
            default:
                return new StartException("unknown", code);
        }
    }

    /**
     * The single shared reference; each successful start() replaces it without any locking.
     */
    private static ProxyManager instance;

    private static ProxyManager createInstance(Context context) throws StartException {
        Proxy.ProxyOptions options = new Proxy.ProxyOptions();
        instance = new ProxyManager(context, new ProxySettings(getAppContext(context)), false, options);
        instance.initComponents();
        return instance;
    }

    public static ProxyManager getInstance() {
        return instance;
    }

    /**
     * Checks run in this order and each throws its own StartException code: OS level, CPU arch,
     * localhost, wap network, stored network_error_mark, native library load. Only after all pass
     * is the instance built and started.
     */
    public static ProxyManager start(Context context, boolean monitorSystem, Proxy.ProxyOptions options)
            throws StartException {
        // check if OS is supported
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new StartException("Only support Android 2.2 and above", -5);
        }

        // check if CPU architecture is supported
        List<String> supportedArchs = SystemUtils.getSupportedCpuArchs(context);
        String cpuFamily =  SystemUtils.getCpuArch();
        if (!supportedArchs.contains(cpuFamily)) {
            throw new StartException(cpuFamily + " cpu arch does not support", -3);
        }

        // check that localhost is usable
        if (!SystemUtils.isLocalhostValid()) {
             throw new StartException("invalid localhost", -11);
        }

        if (SystemUtils.isWapNetwork(context)) {
            throw new StartException("3gwap does not support", -4);
        }

        ProxySettings settings = new ProxySettings(getAppContext(
                context));
        // check if network exception mark exists
        boolean markNetworkErr = settings.getBoolean(
                "network_error_mark", false);
        // runNetworkDetection stores this mark, and while it is stored every later start() call
        // fails here.
        if (markNetworkErr) {
            throw new StartException("found network problem mark", -9);
        }
        // load native library
        if (!HttpHandler.init(context)) {
            throw new StartException("load wsld failed", -2);
        }

        instance = new ProxyManager(context, settings, monitorSystem, options);
        instance.startProxy();
        SystemUtils.onAgentStarted();

        return instance;
    }

    /**
     * Stores the error mark before restarting, so a failure or crash during detection leaves it
     * set for the next start(). It then stops, copies the log, sets bypassed so getProxyAddress
     * returns null, and restarts. If any step throws, the listener gets null and no detection
     * runs.
     */
    private synchronized void runNetworkDetection(
            final Proxy.NetworkDetectListener listener) {
        String rotated = null;
        boolean started = true;
        try {
            // mark network exception first
            proxySettings.putBoolean("network_error_mark",
                    true);
            stopProxy();
            rotated = rotateLog();
            setBypassed(true);
            startProxy();
        } catch (StartException e) {
            started = false;
            Log.e(TAG,"Failed to start proxy: " + e.getMessage());
        } catch (final Throwable t) {
            started = false;
            Log.e(TAG,"Failed to restart proxy: " + t.getMessage());
        }

        if (!started) {
            if (listener != null) {
                listener.onDetectionFinished(null);
            }
            return;
        }

        Log.w("MAA", "start network detection");

        final NetworkDiagnosis networkTask = new NetworkDiagnosis(this);
        networkTask.setListener(new NetworkDiagnosis.Listener() {
            @Override
            public void onFinished(String path) {
                if (listener != null) {
                    listener.onDetectionFinished(path);
                }
            }
        });
        // The copied log path is handed to the diagnosis; it is null only if stopProxy threw
        // before rotateLog ran.
        networkTask.prepare(0, rotated);
        networkTask.start();
    }

    /**
     * Two paths. With no manager, or no proxy address (which includes the bypassed state), a
     * minimal report marked not via proxy is written locally and the listener is told at once. The
     * report is then uploaded if the stored config parses and has an app key. Otherwise the full
     * restart and detection runs on the manager.
     */
    public static void diagnoseNetwork(final ProxyManager manager,
                                       final Context context, final Proxy.NetworkDetectListener listener) {
        if (manager == null || manager.getProxyAddress() == null) {
            final DiagnosisReport report = new DiagnosisReport();
            report.viaProxy = false;
            report.id = UUID.randomUUID().toString();
            report.appVersion = SystemUtils.getAppVersion(context);
            if (manager != null) {
                report.networkName = manager.getNetworkState().getName();
            }
            String filePath = NetworkDiagnosis
                    .getResultPath(SystemUtils.getStorageDir(context));

            Log.d(TAG, "netdiagnosisFilePath: " + filePath);
            boolean success = report.writeTo(filePath);
            if (listener != null) {
                // The listener hears the result before the upload is attempted, so upload failures
                // never reach it.
                listener.onDetectionFinished(success ? filePath : null);
            }
            ProxySettings settings = new ProxySettings(context);
            String configString = settings.getConfig();
            if (TextUtils.isEmpty(configString)) {
                return;
            }
            AgentConfig agentConfig = AgentConfig.parse(
                    configString);
            if (agentConfig == null) {
                return;
            }

            String appKey = agentConfig.getAppConfig().getAppKey();
            if (TextUtils.isEmpty(appKey)) {
                return;
            }
            String packageName = context.getPackageName();
            try {
                byte[] fileContent = FileUtils.readBytes(new File(filePath));
                DiagnosisUpload upload = new DiagnosisUpload(
                        packageName, appKey, report.id,
                        "wspx-diagnose-one", fileContent, "netdiagnosis.gzip");
                // A fresh Reporter is used because this path also runs when manager is null.
                new Reporter().send(upload);
            } catch (IllegalArgumentException e) {
                // the upload is best effort
            } catch (IOException e) {
                // the upload is best effort
            }
            return;
        }
        manager.runNetworkDetection(listener);
    }

    public static String getVersion() {
        return Proxy.getVersion();
    }

    /**
     * Runs the task inline when already on the main thread, otherwise posts it; a null task is
     * rejected before either.
     */
    private void runOnMain(Runnable task) {
        if (task == null) {
            throw new IllegalArgumentException("runnable can not be null");
        }
        if (SystemUtils.isMainThread()) {
            task.run();
            return;
        }
        mainHandler.post(task);
    }

    /**
     * Deduplicates by key: the first queued report for a key is kept and later ones with the same
     * key are dropped.
     */
    private void queuePendingReport(Report report) {
        boolean exists = false;
        for (Iterator<?> it = pendingReports.iterator(); it.hasNext();) {
            Report inQueue = (Report) it.next();
            if (inQueue.getKey().equals(report.getKey())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            pendingReports.add(report);
        }
    }

    private static Context getAppContext(Context context) {
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        return context;
    }

    private void setBypassed(boolean bypass) {
        bypassed = true;
    }

    /**
     * A wap network stops the proxy outright. Otherwise, an unchanged state is ignored. While
     * running, the native side reloads, the system proxy is reapplied and queued reports are sent
     * if connected; a native failure stops everything. In auth-first mode without a running
     * service, only the queue is flushed.
     */
    private void onNetworkChanged(Context context) {
        boolean use3gwap = SystemUtils.isWapNetwork(context);
        if (use3gwap) {
            stopProxy();
            return;
        }
        NetworkState newState = NetworkState.from(context);
        SystemUtils.debug("network change to ", newState.getDescription());
        if (newState.isSame(networkState.get())) {
            return;
        }
        networkState.set(newState);
        // only do network change logic when proxy started
        if (serviceRunning) {
            try {
                nativeProxy.reload();
                notifyProxyAddress();
                if (newState.isConnected()) {
                    flushPendingReports();
                }
            } catch (NativeException e) {
                stopProxy();
            }
        } else if (priorityToAuth) {
            if (newState.isConnected()) {
                flushPendingReports();
            }
        }
    }

    /**
     * Forwards connectivity broadcasts to onNetworkChanged; each initComponents call creates and
     * registers a new receiver, and stopProxy unregisters the current one.
     */
    static final class ConnectivityReceiver extends
            BroadcastReceiver {
        private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
        private final ProxyManager proxyManager;

        public ConnectivityReceiver(ProxyManager manager) {
            proxyManager = manager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(CONNECTIVITY_ACTION)) {
                proxyManager.onNetworkChanged(context);
            }
        }

        public final void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CONNECTIVITY_ACTION);
            filter.setPriority(1000);
            proxyManager.getContext().registerReceiver(this, filter);
        }

        public final void unregister() {
            proxyManager.getContext().unregisterReceiver(this);
        }
    }

    /**
     * Shown only if toasts are enabled and neither muted nor blocked, always on the main thread;
     * requires localConfig to be loaded.
     */
    public final void showToast(final String message) {
        AgentConfig config = localConfig;
        if (config.isToastEnabled() && !config.isToastMuted() && !config.isToastBlocked()) {
            runOnMain(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(appContext, "maa: " + message,
                            Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns null while bypassed even though currentAddress still holds the address;
     * getCurrentAddress below ignores the bypass.
     */
    public final Address getProxyAddress() {
        return bypassed ? null : currentAddress.get();
    }

    /**
     * A native failure gives an empty string instead of an exception.
     */
    public final String resolveHost(String remoteHost) {
        try {
            return nativeProxy.resolve(remoteHost);
        } catch (NativeException e) {
            return "";
        }
    }

    public final Address getCurrentAddress() {
        return currentAddress.get();
    }

    /**
     * Does nothing unless monitoring is on, the service is running and the SDK is enabled. The
     * address is read when the runnable runs on the main thread, so a bypass set in between
     * prevents the apply.
     */
    private void notifyProxyAddress() {
        if (!monitorEnabled || !serviceRunning) {
            return;
        }
        if (!this.localConfig.isSdkEnabled()) {
            return;
        }

        runOnMain(new Runnable() {
            @Override
            public void run() {
                Address address = getProxyAddress();
                if (address != null) {
                    SystemProxy.apply(appContext, address.getHost(), address
                            .getPort());
                }
            }
        });
    }

    /**
     * initComponents runs first so config, monitor and receiver exist. In auth-first mode only
     * authentication starts here; otherwise the native service starts, and a StartException from
     * it propagates after startService has already stopped the proxy.
     */
    private synchronized void startProxy() throws StartException {
        initComponents();
        if (priorityToAuth) {
            monitor.authenticate();
        } else {
            startService();
            if (monitor.isAuthRequired()) {
                monitor.authenticate();
            } else {
                startOrRestartService();
            }
        }

        flushLogs();
    }

    /**
     * Idempotent through stopped. Each part is null-checked because this also runs from a failed
     * startService or before components exist. Log output goes back to SimpleLogHandler.
     */
    private synchronized void stopProxy() {
        // already stopped
        if (stopped) {
            return;
        }
        // cleanup
        if (connectivityReceiver != null) {
            connectivityReceiver.unregister();
        }
        clearSystemProxy();

        // native proxy will be null if it's prepare failed or not started yet
        if (nativeProxy != null) {
            nativeProxy.stop();
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if (backgroundService != null) {
            backgroundService.stop();
        }
        if (reporter != null) {
            reporter.stop();
        }

        LogManager.setHandler(new SimpleLogHandler());
        currentAddress.set(null);
        serviceRunning = false;
        stopped = true;
    }


    /**
     * Requires initComponents to have created the scheduler.
     */
    public final TaskHandle scheduleTask(final ScheduledTask task) {
        return scheduler.schedule(task);
    }

    public final StatusMonitor getNetworkMonitor() {
        return statusMonitor;
    }

    /**
     * Returns 0 when no callback is set; note that the callback takes size before buffer.
     */
    public final int readCache(String key, long offset,
            byte[] buffer, int size) {
        if (options != null && options.callback != null) {
            return options.callback.onReadCache(key,
                    offset, size, buffer);
        }
        return 0;
    }

    private boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Returns null when the service is not running, the host is empty or the connect fails.
     */
    public final synchronized Socket createSocket(String host, int port, int timeout) {
        if (!serviceRunning || TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            return ProxySockets.connect(host, port, timeout);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Ignored while bypassed, so a detection restart cannot be undone by re-enabling the monitor.
     */
    public final void enableMonitor(Context context) {
        if (!bypassed) {
            monitorEnabled = true;
            notifyProxyAddress();
        }
    }

    /**
     * With no active network the report is queued by key instead of sent.
     */
    public final void report(Report report) {
        // without a network the report waits until one is connected
        if (!hasActiveNetwork()) {
            queuePendingReport(report);
            return;
        }
        reporter.send(report);
    }

    /**
     * The toast is shown even when stopped. While running, the auth timer is checked and an
     * off-agent state switches config and native side to direct. When not running in auth-first
     * mode, the proxy is stopped instead.
     */
    public final synchronized void onConfigChanged(String msgContent) {
        showToast(msgContent);
        if (stopped) {
            return;
        }
        try {
            if (serviceRunning) {
                // check if re-schedule auth timer
                scheduleAuthTimer();

                // keep state with current configuration
                if (monitor.isOffAgent()) {
                    // bypass request
                    localConfig.setViaProxy(false);
                    nativeProxy.setViaProxy(false);
                }
            } else {
                // the proxy is not running; stop it when waiting for auth
                if (priorityToAuth) {
                    stopProxy();
                }
            }
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }

    /**
     * Requires startService to have created nativeProxy.
     */
    public final void updateMediaBufferingTime(String key, int ttl) {
        nativeProxy.updateMediaBufferingTime(key, ttl);
    }

    public final void registerShareFile(String key, long size) {
        nativeProxy.registerShareFile(key, size);
    }

    /**
     * The local port is read before close(). While the proxy is not running, the socket is only
     * closed.
     */
    public final synchronized void closeLocalSocket(Socket socket)
            throws IOException {
        if (!serviceRunning) {
            socket.close();
            return;
        }
        // manually close socket
        int sourcePort = socket.getLocalPort();
        // The native side keys its entry by this source port, so the port must be read while the
        // socket is still open.
        ProxyService.removeOriginalDest(sourcePort);
        socket.close();
    }

    /**
     * Stored only if the current config accepts it; it becomes localConfig only at the next
     * initComponents, through loadLocalConfig.
     */
    public final void saveConfig(String config) {
        if (localConfig.isValid(config)) {
            proxySettings.putString("config", config);
        }
    }

    /**
     * Reapplies log options first. While running, it reschedules auth, then routes or disables the
     * proxy and reports the resulting mode. In auth-first mode without a running service, this is
     * where the deferred start happens: native service, auth timer and route. An SDK-disabled
     * config or any failure stops the proxy.
     */
    public final synchronized void onConfigPulled() {
        showToast("Pull configuration successfully");
        if (stopped) {
            return;
        }

        try {
            applyProxyConfig();
            if (serviceRunning) {
                // check if re-schedule auth timer
                scheduleAuthTimer();

                boolean enableSDK = localConfig.isSdkEnabled();
                if (enableSDK) {
                    chooseRoute();
                } else {
                    disableProxy();
                }
                showToast(isAccelerated() ? "Accelerated" : "Back to the source");
            } else {
                // the proxy is not running; start it when waiting for auth
                if (priorityToAuth) {
                    proxySettings.setActive(false);
                    boolean enableSDK = localConfig.isSdkEnabled();
                    if (enableSDK) {
                        try {
                            startService();
                            scheduleAuthTimer();
                            chooseRoute();
                        } catch (Throwable t) {
                            stopProxy();
                        }
                    } else {
                        stopProxy();
                    }
                }
            }
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }

    private void loadLocalConfig() {
        String configString = proxySettings.getConfig();
        localConfig = AgentConfig
                .parse(configString);
    }

    /**
     * Order matters: localConfig must be parsed before applyProxyConfig and checkPriority read it,
     * and networkState is set before the receiver registers so the first broadcast is compared
     * against a real snapshot.
     */
    private void initComponents() {
        stopped = false;

        scheduler = new Scheduler();
        reporter = new Reporter();

        loadLocalConfig();
        applyProxyConfig();

        monitor = new AuthMonitor(this);
        networkState.set(NetworkState.from(appContext));
        statusMonitor = new StatusMonitor(appContext, proxySettings);
        connectivityReceiver = new ConnectivityReceiver(this);
        connectivityReceiver.register();

        priorityToAuth = checkPriority();
    }

    /**
     * A nonzero native code stops the proxy and throws the mapped error. On success,
     * serviceRunning is set before notifyProxyAddress, which returns early without it, and the
     * reporter is routed through the local port.
     */
    private void startService() throws StartException {
        nativeProxy = new ProxyService(this);
        int ret = nativeProxy.start();
        if (ret != 0) {
            stopProxy();
            throw createStartError(ret);
        }
        int localPort = nativeProxy.getBindPort();
        currentAddress.set(new Address("127.0.0.1", localPort));
        serviceRunning = true;
        ProxySockets.setup(appContext, getProxyAddress(), monitorEnabled);
        reporter.setProxy("127.0.0.1", localPort);
        notifyProxyAddress();
    }

    /**
     * Prepends the defaults to the config's options rather than to the current ones, e.g. defaults
     * "a" plus config "b" gives "ab" on every call, so repeated calls don't accumulate. Empty
     * config options leave the settings unchanged.
     */
    private void applyProxyConfig() {
        LogSettings settings = getLogSettings();
        String logOptions = localConfig.getLogOptions();
        if (!TextUtils.isEmpty(logOptions)) {
            logOptions = settings.getDefaultLogOptions() + logOptions;
            settings.setLogOptions(logOptions);
        }
    }

    /**
     * True when the SDK is disabled or the ndk_crash_mark is stored; false only when the SDK is
     * enabled and there is no mark.
     */
    private boolean checkPriority() {
        boolean priority = true;
        // if mato disabled, only authenticate
        if (!localConfig.isSdkEnabled()) {
            priority = true;
        } else {
            // if ndk crash mark exists, only authenticate
            boolean ndkError = proxySettings.getBoolean("ndk_crash_mark", false);
            if (ndkError) {
                priority = true;
            } else {
                priority = false;
            }
        }
        return priority;
    }

    public final AgentConfig getLocalConfig() {
        return localConfig;
    }

    public final Context getContext() {
        return appContext;
    }

    public final NetworkState getNetworkState() {
        return networkState.get();
    }

    public final ProxySettings getProxyConfig() {
        return proxySettings;
    }

    /**
     * Built once and cached; all log paths are set under one directory derived from the base dir.
     */
    public final LogSettings getLogSettings() {
        if (logSettings != null) {
            return logSettings;
        }
        logSettings = new LogSettings();
        logSettings
                .setDefaultLogOptions(SystemUtils.getDefaultLogOptions(appContext));
        logSettings.setLogOptions(logSettings
                .getDefaultLogOptions());
        logSettings.setAppVersion(SystemUtils.getAppVersion(appContext));
        logSettings.setAppName(SystemUtils.getAppName(appContext));
        logSettings.setDataDir(SystemUtils.getDataDir(appContext));
        logSettings.setStorageDir(SystemUtils.getStorageDir(appContext));

        String logDir = logSettings.getBaseDir() + "/com.maa.sdk/";
        logSettings.setLogDir(logDir);
        String accessLog = logDir + "access.log";
        logSettings.setAccessLogPath(accessLog);
        String crashLogPath = logDir + "crash.log";
        logSettings.setCrashLogPath(crashLogPath);

        String debugLogPath = logDir + "debug.log";
        logSettings.setDebugLogPath(debugLogPath);
        String tcpLog = logDir + "tcp.log";
        logSettings.setTcpLogPath(tcpLog);
        return logSettings;
    }

    /**
     * False whenever the network is disconnected, regardless of policy; otherwise true unless the
     * policy for the current network type is direct.
     */
    public final boolean isAccelerated() {
        boolean connected = getNetworkState().isConnected();

        if (!connected) {
        	return  false;
        }
        return !getCurrentPolicy().isDirect();
    }

    /**
     * Built once from build and system values and cached for later calls.
     */
    public final DeviceInfo getDeviceInfo() {
        if (deviceInfo != null) {
            return deviceInfo;
        }
        deviceInfo = new DeviceInfo();
        deviceInfo.setOs("android");
        deviceInfo.setOsVersion(Build.VERSION.RELEASE);
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setManufacturer(Build.MANUFACTURER);
        deviceInfo.setDeviceId(SystemUtils.getDeviceId(appContext));
        deviceInfo.setAndroidId(SystemUtils.getAndroidId(appContext));
        DisplayMetrics dm = SystemUtils.getDisplayMetrics(appContext);
        deviceInfo.setScreenWidth(dm.widthPixels);
        deviceInfo.setScreenHeight(dm.heightPixels);
        deviceInfo.setCpuArch(SystemUtils.getCpuArch());
        return deviceInfo;
    }

    public final String getDeviceInfoHash() {
        return HashUtils.hash(getDeviceInfo().getIdentifier());
    }

    /**
     * Picks the policy by the current network type, so the answer changes after each connectivity
     * update.
     */
    public final NetworkPolicy getCurrentPolicy() {
        NetworkState networkState = getNetworkState();
        return localConfig.getPolicy(networkState.getType());
    }

    public final boolean isBypassed() {
        return bypassed;
    }

    /**
     * A non-empty host is written into the current network type's policy and forces it
     * accelerated. A null host, as from chooseRoute with auth disabled, keeps the policy as is.
     * The native proxy then restarts, its via-proxy flag follows isAccelerated, and the background
     * service restarts. Native failures stop the proxy; other errors are only logged.
     */
    public final synchronized void applyRoute(String dstHost) {
        if (stopped) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(dstHost)) {
                int currentNetState = getNetworkState().getType();
                NetworkPolicy netConfig = localConfig.getPolicy(currentNetState);
                netConfig.setDestHost(dstHost);
                // change currently acceleration mode as well
                netConfig.setAccelerated(true);
            }
            nativeProxy.restart();
            nativeProxy.setViaProxy(isAccelerated());
            startOrRestartService();
        } catch (NativeException e) {
            stopProxy();
        } catch (Throwable t) {
            LogManager.getInstance().logError(t);
        }
    }
}
