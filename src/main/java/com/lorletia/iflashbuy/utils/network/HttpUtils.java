/*
 * Runs blocking HTTP calls through net.HttpUtils on the caller's thread. Both methods forward to
 * the same shared client, and doPost turns a form response into text.
 */
package com.lorletia.iflashbuy.utils.network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.InputStream;
import java.util.List;

/**
 * 同步的网络请求（在工作线程中调用），由net.HttpUtils发出
 */
public class HttpUtils {

	private static HttpUtils instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/**
	 * get请求，返回内容流；请求失败时为null
	 */
	public InputStream doGet(String url) throws Exception {
		return com.lorletia.iflashbuy.net.HttpUtils.getInstance().getStream(url);
	}

	/**
	 * post表单请求，返回结果文字；请求失败时为null
	 */
	public String doPost(List<NameValuePair> params, String url) throws Exception {
		HttpResponse response = com.lorletia.iflashbuy.net.HttpUtils.getInstance().postForm(params, url);
		// Only a 200 status yields a body; a missing response or any other status, such as 404 or
		// 500, gives null, and callers treat that as failure.
		if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		}
		return null;
	}
}
