/*
 * Holds one process-wide OkHttpClient and runs RequestCalls on it asynchronously. execute builds
 * the okhttp Call and enqueues it. On okhttp's callback thread it checks for cancellation, lets
 * the Callback validate and parse the response, then posts either onResponse or onError to the
 * main thread through a Handler. Every outcome, including a failure to build the call, reaches the
 * Callback as one of those two methods.
 */
package com.djb.library.network;

import android.os.Handler;
import android.os.Looper;

import com.djb.library.network.builder.GetBuilder;
import com.djb.library.network.builder.PostFormBuilder;
import com.djb.library.network.callback.Callback;
import com.djb.library.network.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：持有应用传入的 OkHttpClient，异步执行请求，
 * 并把结果（成功或失败）切回主线程交给 {@link Callback}。
 */
public class OkHttpUtils {

    /**
     * Volatile, so the double-checked locking in initClient sees a fully built instance.
     */
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    /** 主线程 Handler，所有回调都经由它分发 */
    private final Handler mDelivery;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        } else {
            mOkHttpClient = okHttpClient;
        }
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 用应用配置好的 client 初始化（超时、cookie、拦截器等都在 client 上）。
     * 只有第一次调用生效。
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        // Whichever of initClient or getInstance runs first fixes the client. If getInstance comes
        // first, a default OkHttpClient is kept and later initClient arguments are ignored.
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(okHttpClient);
                }
            }
        }
        return mInstance;
    }

    /**
     * 未初始化时使用默认的 OkHttpClient。
     */
    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /** 表单 POST */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** GET，参数拼到 url 上 */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * 异步执行：响应在 okhttp 的线程里解析，结果在主线程回调。
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        final Call call;
        try {
            // Building can throw, for example when GetBuilder rejects a URL that HttpUrl cannot
            // parse; onError then receives a null Call.
            call = requestCall.buildCall(mOkHttpClient);
        } catch (Exception e) {
            // url 等参数不合法时，同样走 onError
            sendFailResultCallback(null, e, callback, id);
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after the response arrived is reported as an IOException
                    // with the message Canceled! instead of being parsed.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    // With the default validateResponse, a 404 response ends up here and reaches
                    // onError as "request failed , response's code is : 404".
                    if (!callback.validateResponse(response, id)) {
                        sendFailResultCallback(call, new IOException("request failed , response's code is : "
                                + response.code()), callback, id);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    // The body is closed only after parsing, so parseNetworkResponse must read
                    // everything it needs before it returns; only the parsed object crosses to the
                    // main thread.
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
            }
        });
    }
}
