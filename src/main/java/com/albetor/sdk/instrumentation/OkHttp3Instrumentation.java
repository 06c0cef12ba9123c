package com.albetor.sdk.instrumentation;

import okhttp3.OkHttpClient;

/**
 * The wrapper the SDK's build plugin puts around the app's OkHttp client construction (classes
 * marked @Instrumented). It gives a plain builder: requests go as the app builds them.
 */
public final class OkHttp3Instrumentation {

    private OkHttp3Instrumentation() {
    }

    /** As new OkHttpClient.Builder(). */
    public static OkHttpClient.Builder newOkHttpClientBuilder() {
        return new OkHttpClient.Builder();
    }
}
