/*
 * Listener told whether logout succeeded or failed, carrying no details.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface EaseLogoutCallback {
    public void onLogoutSuc();

    public void onLogoutFail();
}
