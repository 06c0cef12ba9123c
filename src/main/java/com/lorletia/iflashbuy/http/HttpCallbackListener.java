/*
 * Result callbacks that HttpConnection delivers through its handler after each request.
 */
package com.lorletia.iflashbuy.http;

public interface HttpCallbackListener {

    public void callBackJson(String json);

    //超时
    public void timeOut(Object json);
    //请求失败
    public void fail(String message);
}
