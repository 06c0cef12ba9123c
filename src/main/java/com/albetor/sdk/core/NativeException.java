package com.albetor.sdk.core;

/**
 * A failure of the native tunnel. ProxyManager stops the whole proxy when it catches one.
 */
public class NativeException extends ProxyException {
    private static final long serialVersionUID = 1L;

    public NativeException(String message, int errorCode) {
        super(message, errorCode);
    }
}
