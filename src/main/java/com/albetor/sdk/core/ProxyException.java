package com.albetor.sdk.core;

/**
 * Base of the SDK's checked exceptions. Each carries an error code; Proxy.start returns it to the
 * app when the start fails (negative codes, e.g. -2 when the tunnel library can't be loaded).
 */
public class ProxyException extends Exception {
    private static final long serialVersionUID = 1L;

    /** The error code. */
    private final int errorCode;

    public ProxyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
