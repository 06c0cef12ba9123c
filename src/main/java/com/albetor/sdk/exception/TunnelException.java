package com.albetor.sdk.exception;

import com.albetor.sdk.core.ServiceException;

/**
 * Thrown by HttpHandler when a native tunnel call fails (code -10, with the native error's
 * message).
 */
public class TunnelException extends ServiceException {
    private static final long serialVersionUID = 1L;

    public TunnelException(String message, int errorCode) {
        super(message, errorCode);
    }
}
