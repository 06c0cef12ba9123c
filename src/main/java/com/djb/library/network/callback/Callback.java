/*
 * Base of every response handler. OkHttpUtils calls validateResponse and parseNetworkResponse on
 * okhttp's thread, then posts onResponse with the parsed value, or onError, to the main thread,
 * each with the request id.
 */
package com.djb.library.network.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调。parseNetworkResponse 在工作线程执行，onResponse/onError 在主线程执行。
 */
public abstract class Callback<T> {

    /**
     * 默认只接受 2xx 响应，其它的状态码走 onError。
     */
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * 在工作线程把响应体转换成 T。
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
