package com.albetor.sdk.core;

/**
 * A failure of a call into the running tunnel service (see ProxyService).
 */
public class ServiceException extends NativeException {
    private static final long serialVersionUID = 1L;

    public ServiceException(String message, int errorCode) {
        super(message, errorCode);
    }
}
