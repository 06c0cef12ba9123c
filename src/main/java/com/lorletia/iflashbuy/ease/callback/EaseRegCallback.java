/*
 * Registration result listener, where only the failure path receives a message string.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface EaseRegCallback {
    public void onRegisterSuc();

    public void onRegisterFail(String msg);
}
