package com.lorletia.iflashbuy.ease.callback;

/**
 * Listener for the result of deleting chat history on the server.
 */
public interface DeleteNetChatHistory {
    public void onDeleteNetChatHisSuc(String s);

    public void onDeleteNEtChatHisFail(String s);
}
