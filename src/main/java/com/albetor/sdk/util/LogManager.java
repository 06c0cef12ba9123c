package com.albetor.sdk.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's logger. Records go to the installed handler: ProxyManager installs a ProxyLogHandler
 * (the log files) when it is built and a SimpleLogHandler (the Android log) when it stops.
 */
public final class LogManager {
    private static final LogManager INSTANCE = new LogManager();

    private static volatile LogHandler handler = new SimpleLogHandler();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the handler; the one replaced is flushed first so nothing it buffered is lost. A
     * null handler is ignored.
     */
    public static synchronized void setHandler(LogHandler newHandler) {
        if (newHandler == null) {
            return;
        }
        LogHandler old = handler;
        handler = newHandler;
        if (old != null && old != newHandler) {
            try {
                old.flush();
            } catch (Throwable t) {
                Log.w("MAA", "log flush failed: " + t);
            }
        }
    }

    public final void debug(String message) {
        publish(LogHandler.DEBUG, message);
    }

    public final void info(String message) {
        publish(LogHandler.INFO, message);
    }

    public final void warn(String message) {
        publish(LogHandler.WARN, message);
    }

    public final void error(String message) {
        publish(LogHandler.ERROR, message);
    }

    /**
     * Logs the throwable with its stack trace at error level.
     */
    public final void logError(Throwable t) {
        if (t == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        publish(LogHandler.ERROR, sw.toString());
    }

    public final void flush() {
        try {
            handler.flush();
        } catch (Throwable t) {
            Log.w("MAA", "log flush failed: " + t);
        }
    }

    private void publish(int level, String message) {
        try {
            handler.publish(level, message);
        } catch (Throwable t) {
            Log.w("MAA", "log failed: " + t);
        }
    }
}
