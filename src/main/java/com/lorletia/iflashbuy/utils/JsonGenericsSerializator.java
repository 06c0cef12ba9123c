/*
 * Parses network response strings into the requested class with one shared Gson instance using
 * default settings, no custom adapters.
 */
package com.lorletia.iflashbuy.utils;

import com.djb.library.network.callback.IGenericsSerializator;
import com.google.gson.Gson;

/**
 * json数据序列化
 */

public class JsonGenericsSerializator implements IGenericsSerializator {

    Gson mGson = new Gson();

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return mGson.<T>fromJson(response, classOfT);
    }
}
