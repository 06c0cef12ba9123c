/*
 * Signals whether posting a message succeeded or failed, carrying no details.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface PostMsgCallback {
    public void onPostMsgSuc();

    public void onPostMsgFail();
}
