/*
 * Stand-in for the hyphenate IM SDK: EMConnectionListener, told when the connection to the IM
 * server comes up or goes down.
 */
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    /**
     * @param error an EMError code: NETWORK_ERROR, USER_LOGIN_ANOTHER_DEVICE, USER_REMOVED or
     *              USER_NOT_LOGIN (logged out)
     */
    void onDisconnected(int error);
}
