/*
 * Builds POST requests whose body is a url-encoded form made from the added params in insertion
 * order; with no params the body is an empty form.
 */
package com.djb.library.network.builder;

import com.djb.library.network.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单 POST：参数以 application/x-www-form-urlencoded 提交。
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        final String url = this.url;
        final Object tag = this.tag;
        final Map<String, String> params = this.params;
        return new RequestCall(id) {
            @Override
            protected Request buildRequest() {
                FormBody.Builder body = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // FormBody 不接受 null，空值按空串提交
                        body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }
                }
                // url and tag are captured when build() runs, while params is the builder's map,
                // read when execute builds the request.
                return new Request.Builder().url(url).tag(tag).post(body.build()).build();
            }
        };
    }
}
