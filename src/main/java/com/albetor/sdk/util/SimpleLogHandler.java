package com.albetor.sdk.util;

import android.util.Log;

/**
 * The handler used while no proxy runs: records go to the Android log only, nothing is kept.
 */
public final class SimpleLogHandler extends LogHandler {
    private static final String TAG = "MAA";

    @Override
    public void publish(int level, String message) {
        switch (level) {
            case DEBUG:
                Log.d(TAG, message);
                break;
            case INFO:
                Log.i(TAG, message);
                break;
            case WARN:
                Log.w(TAG, message);
                break;
            default:
                Log.e(TAG, message);
                break;
        }
    }

    @Override
    public void flush() {
        // nothing is buffered
    }
}
