/*
 * Delivers a fetched ChatEntUser with its id on success; failure carries nothing.
 */
package com.lorletia.iflashbuy.ease.callback;

import com.lorletia.iflashbuy.ease.entity.ChatEntUser;

public interface GetChatUserCallback {
    public void onGetChatUserSuc(String id,ChatEntUser chatEntUser);
    public void onGetChatUserFail();
}
