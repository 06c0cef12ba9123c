package com.albetor.sdk.core;

import android.os.SystemClock;

/**
 * Marks the moment the SDK's start began, so the time the start took can be logged.
 */
public final class StartupMarker {
    private static volatile long markedAt = -1;

    private StartupMarker() {
    }

    /** Records now as the start moment. */
    public static void mark() {
        markedAt = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since mark(), or -1 before the first mark. */
    public static long elapsedMs() {
        long at = markedAt;
        return at < 0 ? -1 : SystemClock.elapsedRealtime() - at;
    }
}
