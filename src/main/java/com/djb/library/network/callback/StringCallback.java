/*
 * Hands the whole response body, read as a string by okhttp, to onResponse without further
 * parsing.
 */
package com.djb.library.network.callback;

import okhttp3.Response;

/**
 * 直接把响应体字符串交给 onResponse。
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
