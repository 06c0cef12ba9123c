/*
 * Synchronous HTTP helpers: doGet2 and getBodyLength run blocking GET requests through the shared
 * OkHttpClient from OkHttpUtils, tagging each request with its URL, while doGet and doPost hand
 * off to the HttpUtils of the net package. Each call blocks the calling thread until the server
 * answers or the call fails.
 */
package com.lorletia.iflashbuy.http;

import com.djb.library.network.OkHttpUtils;

import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;

import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    private static HttpUtils httpUtils;
    private static final String Tag="HttpUtils";

    private HttpUtils() {

    }

    /**
     * Each call replaces the static instance with a new one, so callers never share an object;
     * instances hold no fields, so this has no other effect.
     */
    public static synchronized HttpUtils getInstance() {
        if (httpUtils != null) {
            httpUtils = null;
        }
        httpUtils = new HttpUtils();
        return httpUtils;
    }

    /**
     * 同步get方法
     * @param serverUrl
     * @return
     */
    public InputStream doGet2(String serverUrl) throws Exception {
        try {
            InputStream inputStream=null;
            Request request=new Request.Builder().url(serverUrl).tag(serverUrl).build();
            Response response= OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
            // On success the body stream is returned still open, and the caller must close it to
            // free the connection; otherwise the response is closed and null is returned.
            if (response.isSuccessful()) {
                 inputStream=response.body().byteStream();
            } else {
                response.close();
            }
            return inputStream;
        } catch ( Exception e) {
            throw e;
        }
    }

    public long getBodyLength(String serverUrl) throws  Exception {

        Request request=new Request.Builder().url(serverUrl).tag(serverUrl).build();
        Response response= OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
        try {
            // contentLength is -1 when the server sends no length; finally closes the response in
            // both cases, so no body is read.
            return response.body().contentLength();
        } finally {
            response.close();
        }
    }



    /**
     * 同步get方法，返回响应内容，状态码不是200时返回null
     * @param serverUrl
     * @return
     */
    public InputStream doGet(String serverUrl) throws Exception {
        return com.lorletia.iflashbuy.net.HttpUtils.getInstance().getStream(serverUrl);
    }

    /**
     * 同步post表单方法
     * @param params 表单参数
     * @param serverUrl
     * @return
     */
    public HttpResponse doPost(List<NameValuePair> params, String serverUrl) throws Exception {
        // Form parameters and URL pass straight through; the response comes back unread for the
        // caller to handle.
        return com.lorletia.iflashbuy.net.HttpUtils.getInstance().postForm(params, serverUrl);
    }

}
