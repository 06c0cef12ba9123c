/*
 * Sends HTTP requests through a shared static DefaultHttpClient backed by a
 * ThreadSafeClientConnManager, executing each one via HttpInstrumentation.execute. Every
 * getInstance call builds a new HttpUtils, and its constructor replaces the shared client. Each
 * request method first applies NetworkUtils.proxyHost when it is set. postForm, postJson and
 * getResponse return the raw response, while getStream returns content only for status 200.
 */
package com.lorletia.iflashbuy.net;

import android.util.Log;

import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

@Instrumented
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	private static HttpUtils instance = null;
	/**
	 * Shared by all instances. Each constructor call overwrites it.
	 */
	private static DefaultHttpClient client = null;

	public static synchronized HttpUtils getInstance() {
		if (instance != null) {
			instance = null;
		}
		instance = new HttpUtils();
		return instance;
	}

	private HttpUtils() {
		// Connect timeout is 10 s, socket read timeout is 40 s, and the socket buffer is 5 KB.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); // 设置连接超时时间
		HttpConnectionParams.setSoTimeout(httpParams, 40 * 1000); // 设置请求超时时间
		HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 5);
		// This first client only supplies its default scheme registry to the pooled client built
		// next.
		client = new DefaultHttpClient();

		// 用连接管理器实例化线程安全的连接池
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, client.getConnectionManager().getSchemeRegistry()) , httpParams);
	}

	/**
	 * post NameValuePair request
	 * 
	 * @param data
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public HttpResponse postForm(List<NameValuePair> data, String url) throws Exception {
		// The proxy is set on the client's params only when non-null and is never cleared here.
		if (NetworkUtils.proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, NetworkUtils.proxyHost);
		}
		Log.i(TAG, "http post NameValuePair request:" + url);
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response = null;
		try {
			// Form fields are URL-encoded as UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(data,"UTF-8"));
			response = HttpInstrumentation.execute(client, httpPost);
		} catch (ConnectTimeoutException e) {
			Log.i(TAG, "http post ConnectTimeoutException");
			throw e;
		} catch (InterruptedIOException e) {
			Log.i(TAG, "http post InterruptedIOException");
			throw e;
		} catch (ClientProtocolException e) {
			Log.i(TAG, "http post ClientProtocolException");
			throw e;
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "http post UnsupportedEncodingException");
			throw e;
		} catch (IOException e) {
			Log.i(TAG, "http post IOException");
			throw e;
		} catch (Exception e) {
			Log.i(TAG, "http post Exception");
			throw e;
		}
		// Returned for any status code; HttpTask checks it with isSuccessStatus.
		return response;
	}

	/**
	 * post JSONObject request
	 * 
	 * @param json
	 * @param url
	 * @return
	 * @throws Exception
	 * @throws ConnectTimeoutException
	 */
	public HttpResponse postJson(JSONObject json, String url) throws Exception,
			ConnectTimeoutException {

		if (NetworkUtils.proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, NetworkUtils.proxyHost);
		}
		Log.i(TAG, "http post JSONObject request");
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response = null;
		try {
			// The JSON text is sent as a UTF-8 body with content type application/json.
			StringEntity se = new StringEntity(json.toString(), "UTF-8");
			se.setContentType("application/json");
			httpPost.setEntity(se);
			response = HttpInstrumentation.execute(client, httpPost);
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (InterruptedIOException e) {
			throw e;
		} catch (ClientProtocolException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
		return response;
	}

	/**
	 * get InputStream request
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public InputStream getStream(String url) throws Exception {
		if (NetworkUtils.proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, NetworkUtils.proxyHost);
		}

		InputStream is = null;
		HttpGet httpGet = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = HttpInstrumentation.execute(client, httpGet);
			// Only status 200 returns the entity stream, which the caller must read to free the
			// connection. Any other status consumes the entity and returns null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				is = response.getEntity().getContent();
			} else if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			return is;
		} catch (ConnectTimeoutException e) {
			throw e;
		} catch (InterruptedIOException e) {
			throw e;
		} catch (ClientProtocolException e) {
			throw e;
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns the raw response with no status check and no entity handling.
	 */
	public HttpResponse getResponse(String url) throws Exception {
		if (NetworkUtils.proxyHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, NetworkUtils.proxyHost);
		}

		HttpGet httpGet = new HttpGet(url);
		try {
			return HttpInstrumentation.execute(client, httpGet);
		} catch (Exception e) {
			throw e;
		}
	}

}
