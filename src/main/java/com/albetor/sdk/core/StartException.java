package com.albetor.sdk.core;

/**
 * Thrown when the proxy can not be started; the code says which start check failed.
 */
public class StartException extends ProxyException {
    private static final long serialVersionUID = 1L;

    public StartException(String message, int errorCode) {
        super(message, errorCode);
    }
}
