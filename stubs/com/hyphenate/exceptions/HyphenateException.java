/*
 * Stand-in for the hyphenate IM SDK: HyphenateException, thrown by the blocking IM calls.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private final int errorCode;

    public HyphenateException(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    /**
     * @return an EMError code
     */
    public int getErrorCode() {
        return errorCode;
    }
}
