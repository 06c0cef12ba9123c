/*
 * Send result listener whose failure path carries an integer error code and a message.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface SendMsgCallback {
    public void onSendMsgSuc();

    public void onSendMsgFail(int errorCode, String msg);
}
