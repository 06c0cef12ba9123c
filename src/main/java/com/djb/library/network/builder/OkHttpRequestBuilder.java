/*
 * Shared fluent setters for the request builders. The self type T lets each setter return the
 * concrete builder, so calls like url(...).addParams(...).build() chain without casts.
 */
package com.djb.library.network.builder;

import com.djb.library.network.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求构建的公共部分：url、tag、id、参数。
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Object tag;
    protected int id;
    /** 按加入顺序保存的请求参数 */
    protected Map<String, String> params;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** 回调 onResponse/onError 时带回的 id */
    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    /**
     * The map is created on the first call. A repeated key replaces its value but keeps its first
     * position, as LinkedHashMap does.
     */
    public T addParams(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
