/*
 * Hands a batch of received SDK messages to the listener in one call.
 */
package com.lorletia.iflashbuy.ease.callback;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ReceivedMsgCallback {
    public void onMessageReceivedOK(List<EMMessage> messages);
}
