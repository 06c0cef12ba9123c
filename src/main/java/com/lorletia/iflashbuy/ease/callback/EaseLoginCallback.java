/*
 * Listener told whether login succeeded or failed, with no result data.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface EaseLoginCallback {
    public void onLoginSuc();

    public void onLoginFail();
}
