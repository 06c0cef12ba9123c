/*
 * Builds GET requests, appending any added params to the URL as encoded query parameters.
 */
package com.djb.library.network.builder;

import com.djb.library.network.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * GET：参数作为查询串追加到 url 后面。
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        // url and tag are copied now, but params is the builder's own map, so params added to this
        // builder after build() also appear in the request once that map exists.
        final String url = this.url;
        final Object tag = this.tag;
        final Map<String, String> params = this.params;
        return new RequestCall(id) {
            @Override
            protected Request buildRequest() {
                Request.Builder builder = new Request.Builder().tag(tag).get();
                if (params == null || params.isEmpty()) {
                    return builder.url(url).build();
                }
                // HttpUrl.parse returns null for an unparsable URL; that is turned into an
                // IllegalArgumentException here, which OkHttpUtils.execute reports through
                // onError.
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl == null) {
                    throw new IllegalArgumentException("unexpected url: " + url);
                }
                HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return builder.url(urlBuilder.build()).build();
            }
        };
    }
}
