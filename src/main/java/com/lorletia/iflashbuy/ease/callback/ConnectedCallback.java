/*
 * Listener for connection loss, failed connection, login elsewhere and user removal events.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface ConnectedCallback {
    public void onDisconnected();

    public void onConnectedFail();

    public void onLoginAnotherDevice(String time);

    public void onUserRemoved(String time);

}
