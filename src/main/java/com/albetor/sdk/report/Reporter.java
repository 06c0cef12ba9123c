package com.albetor.sdk.report;

import com.albetor.sdk.util.HttpRequests;
import com.albetor.sdk.util.LogManager;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Uploads reports to the vendor's "/report" endpoint, one at a time on a daemon thread, in the
 * order sent. A report whose key is already waiting or uploading is dropped. An upload that fails
 * (no answer, or a 5xx) is tried again up to MAX_ATTEMPTS times; a 4xx answer drops it. Once the
 * proxy runs, uploads go through it (setProxy). After stop() nothing more is sent.
 */
public final class Reporter {
    private static final int MAX_ATTEMPTS = 3;
    private static final long RETRY_DELAY_MS = 2000;

    private final ThreadPoolExecutor executor;
    /** Keys of the reports waiting or uploading. */
    private final Set<String> pending = new HashSet<String>();
    private volatile Proxy proxy;
    private volatile boolean stopped;

    public Reporter() {
        executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "maa-reporter");
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the report for upload unless one with its key is queued already.
     */
    public final void send(final Report report) {
        if (report == null || stopped) {
            return;
        }
        final String key = report.getKey();
        synchronized (pending) {
            if (!pending.add(key)) {
                LogManager.getInstance().debug("report " + key + " already queued");
                return;
            }
        }
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        upload(report);
                    } finally {
                        synchronized (pending) {
                            pending.remove(key);
                        }
                    }
                }
            });
        } catch (RuntimeException e) {
            synchronized (pending) {
                pending.remove(key);
            }
        }
    }

    /**
     * Sends the uploads through the HTTP proxy at host:port.
     */
    public final void setProxy(String host, int port) {
        proxy = HttpRequests.httpProxy(host, port);
    }

    /**
     * Drops what is queued and stops; a running upload is interrupted.
     */
    public final void stop() {
        stopped = true;
        executor.shutdownNow();
    }

    private void upload(Report report) {
        String url = HttpRequests.vendorUrl("/report", report.getQuery());
        if (url == null) {
            LogManager.getInstance().warn("no report server set, report " + report.getKey() + " dropped");
            return;
        }
        for (int attempt = 1; attempt <= MAX_ATTEMPTS && !stopped; attempt++) {
            try {
                HttpRequests.Response response = HttpRequests.request("POST", url,
                        report.getContentType(), report.getBody(), proxy);
                if (response.isOk()) {
                    LogManager.getInstance().debug("report " + report.getKey() + " uploaded");
                    return;
                }
                if (response.code < 500) {
                    LogManager.getInstance().warn("report " + report.getKey() + " rejected: "
                            + response.code + " " + response.body);
                    return;
                }
                LogManager.getInstance().warn("report upload failed: " + response.code);
            } catch (IOException e) {
                LogManager.getInstance().warn("report upload failed: " + e.getMessage());
            }
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
