package com.albetor.sdk.util;

import android.text.TextUtils;
import android.util.Log;

import com.albetor.sdk.core.LogSettings;
import com.albetor.sdk.proxy.ProxyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The handler installed while a ProxyManager exists. Records at or above the level named in the
 * manager's log options ("level=debug|info|warn|error;", the last one given wins) are echoed to
 * the Android log and buffered; flush() appends the buffer to the debug log file
 * (LogSettings.getDebugLogPath()), errors also go to the crash log file. The buffer is written
 * out by itself once it holds MAX_BUFFERED records, and at once for errors.
 */
public final class ProxyLogHandler extends LogHandler {
    private static final int MAX_BUFFERED = 50;

    private final ProxyManager manager;
    private final List<String> buffer = new ArrayList<String>();
    private final SimpleLogHandler echo = new SimpleLogHandler();
    private final SimpleDateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public ProxyLogHandler(ProxyManager manager) {
        this.manager = manager;
    }

    @Override
    public synchronized void publish(int level, String message) {
        if (level < threshold()) {
            return;
        }
        echo.publish(level, message);
        String line = timeFormat.format(new Date()) + " " + levelName(level) + " " + message;
        buffer.add(line);
        if (level >= ERROR) {
            LogSettings settings = manager.getLogSettings();
            append(settings.getCrashLogPath(), line);
            flush();
        } else if (buffer.size() >= MAX_BUFFERED) {
            flush();
        }
    }

    @Override
    public synchronized void flush() {
        if (buffer.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : buffer) {
            sb.append(line).append('\n');
        }
        buffer.clear();
        append(manager.getLogSettings().getDebugLogPath(), sb.toString());
    }

    /**
     * The level the log options ask for; info when they name none.
     */
    private int threshold() {
        String options = manager.getLogSettings().getLogOptions();
        int level = INFO;
        if (TextUtils.isEmpty(options)) {
            return level;
        }
        for (String option : options.split(";")) {
            String[] kv = option.split("=", 2);
            if (kv.length == 2 && "level".equals(kv[0].trim())) {
                String value = kv[1].trim().toLowerCase(Locale.US);
                if ("debug".equals(value)) {
                    level = DEBUG;
                } else if ("info".equals(value)) {
                    level = INFO;
                } else if ("warn".equals(value)) {
                    level = WARN;
                } else if ("error".equals(value)) {
                    level = ERROR;
                }
            }
        }
        return level;
    }

    private static void append(String path, String text) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            writer.write(text);
            if (!text.endsWith("\n")) {
                writer.write('\n');
            }
        } catch (IOException e) {
            Log.w("MAA", "can not write log " + path + ": " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
