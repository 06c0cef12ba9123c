package com.albetor.sdk.util;

/**
 * Where the SDK's log records go. LogManager hands every record to the installed handler.
 */
public abstract class LogHandler {

    /** Log levels, lowest first. */
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;

    /**
     * Takes one record.
     *
     * @param level one of DEBUG, INFO, WARN, ERROR
     * @param message the text
     */
    public abstract void publish(int level, String message);

    /**
     * Writes out what is buffered.
     */
    public abstract void flush();

    static String levelName(int level) {
        switch (level) {
            case DEBUG:
                return "D";
            case INFO:
                return "I";
            case WARN:
                return "W";
            default:
                return "E";
        }
    }
}
