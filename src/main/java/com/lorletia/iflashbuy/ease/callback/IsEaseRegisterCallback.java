/*
 * Signals one of two outcomes, success or failure, with no accompanying data.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface IsEaseRegisterCallback {
    public void onEaseRegisterSuc();

    public void onEaseRegisterFail();
}
