/*
 * One prepared request. The builder's subclass produces its okhttp Request only when buildCall
 * runs, so each execution makes a fresh Request and Call.
 */
package com.djb.library.network.request;

import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.Callback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 构建好的一次请求，execute 时才生成 okhttp 的 Request 与 Call。
 */
public abstract class RequestCall {

    private final int id;

    protected RequestCall(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** 由各 Builder 生成具体的 okhttp Request */
    protected abstract Request buildRequest();

    public Call buildCall(OkHttpClient client) {
        return client.newCall(buildRequest());
    }

    /** 异步执行，结果在主线程回调 */
    public void execute(Callback<?> callback) {
        // Uses the shared OkHttpUtils, which is created with a default client if nothing
        // initialized it first.
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
