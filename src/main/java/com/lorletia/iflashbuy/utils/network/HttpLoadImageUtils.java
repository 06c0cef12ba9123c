/*
 * Fetches image bytes as a stream by forwarding to net.HttpUtils; the lazily created singleton
 * holds no state of its own.
 */
package com.lorletia.iflashbuy.utils.network;

import java.io.InputStream;

/**
 * 下载图片的网络请求（在工作线程中调用）
 */
public class HttpLoadImageUtils {

	private static HttpLoadImageUtils instance;

	/**
	 * Synchronized so that threads racing on the first call still share a single instance.
	 */
	public static synchronized HttpLoadImageUtils getInstance() {
		if (instance == null) {
			instance = new HttpLoadImageUtils();
		}
		return instance;
	}

	/**
	 * get请求图片，返回图片流；请求失败时为null
	 */
	public InputStream doGet(String url) throws Exception {
		// Any exception from the request reaches the caller unchanged.
		return com.lorletia.iflashbuy.net.HttpUtils.getInstance().getStream(url);
	}
}
