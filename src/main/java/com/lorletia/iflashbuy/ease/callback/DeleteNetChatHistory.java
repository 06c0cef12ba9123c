/*
 * Reports success or failure, per target user, of deleting network chat history.
 */
package com.lorletia.iflashbuy.ease.callback;

public interface DeleteNetChatHistory {
    public void onDeleteNetChatHisSuc(String toUser);

    public void onDeleteNEtChatHisFail(String toUser);
}
