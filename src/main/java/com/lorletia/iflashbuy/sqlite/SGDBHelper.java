/*
 * Passes a fixed database name, schema version 5, a null cursor factory and the ProductItem and
 * ChatMessage model classes to the DBHelper constructor.
 */
package com.lorletia.iflashbuy.sqlite;

import android.content.Context;

import com.lorletia.iflashbuy.chat.entity.ChatMessage;
import com.lorletia.iflashbuy.entity.product.ProductItem;

public class SGDBHelper extends DBHelper {
    private static final String DBNAME = "iflashbuy.keystore";
    private static final int DBVERSION = 5;
    private static final Class<?>[] modelClasses = {ProductItem.class, ChatMessage.class};

    public SGDBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION, modelClasses);
    }
}
