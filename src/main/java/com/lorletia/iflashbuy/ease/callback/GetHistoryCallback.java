/*
 * Delivers a MessageHistory with the id it belongs to on success; failure carries no details.
 */
package com.lorletia.iflashbuy.ease.callback;

import com.lorletia.iflashbuy.ease.entity.MessageHistory;

public interface GetHistoryCallback {
    public void onGetHistorySuc(String id,MessageHistory messageHistory);
    public void onGetHistoryFail();
}
