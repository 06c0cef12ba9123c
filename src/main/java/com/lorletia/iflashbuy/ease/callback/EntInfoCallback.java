/*
 * Delivers an entId with its Data on success, or a message string on failure.
 */
package com.lorletia.iflashbuy.ease.callback;

import com.lorletia.iflashbuy.chat.entity.gson.Data;

public interface EntInfoCallback {
    public void onEntInfoSuc(String entId, Data data);

    public void onEntInfoFail(String msg);
}
