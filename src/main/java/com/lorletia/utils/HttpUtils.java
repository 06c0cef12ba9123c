/*
 * Shared HttpClient wrapper: a lazily created singleton over a thread-safe connection pool. doPost
 * sends form parameters to the server's request path and returns the UTF-8 body or null, recording
 * each failure in ExceptionType before returning or rethrowing. getInputStream performs a GET and
 * hands the open content stream to the caller, who must close it.
 */
package com.lorletia.utils;

import android.util.Log;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.module.flashbuy.pojo.ExceptionType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具：向服务器POST表单（key、para=请求XML），返回应答的XML文本；按地址GET下载内容。
 * 各线程共用一个实例（线程安全的连接池）。
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * 请求接口的路径，拼在服务器地址（IPConfig.iflashuby_ip）之后
	 */
	public static String requestPath = "/iflashbuy/rest/queryform/";

	/**
	 * Created on the first getHttpClient call and guarded by that method's lock.
	 */
	private static HttpUtils httpUtils;

	private DefaultHttpClient client;

	private HttpUtils() {
		HttpParams httpParams = new BasicHttpParams();
		// A connect attempt fails after 10 s and a read stalls out after 40 s; the socket buffer
		// is 5120 bytes.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000); // 连接超时时间
		HttpConnectionParams.setSoTimeout(httpParams, 40 * 1000); // 读取超时时间
		HttpConnectionParams.setSocketBufferSize(httpParams, 1024 * 5);
		// This client only lends its default scheme registry to the pooled manager.
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		// 用连接管理器实例化线程安全的连接池
		client = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams,
				defaultClient.getConnectionManager().getSchemeRegistry()), httpParams);
	}

	/**
	 * 获取共用的实例
	 */
	public static synchronized HttpUtils getHttpClient() {
		// synchronized ensures concurrent first calls still build only one instance.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 请求地址：每次调用时读取服务器地址，切换服务器后立即生效
	 */
	public static String getRequestUrl() {
		// The address is read on each call, so a changed IPConfig.iflashuby_ip or requestPath
		// takes effect at once.
		return IPConfig.iflashuby_ip + requestPath;
	}

	/**
	 * POST表单到请求地址
	 * 
	 * @param params 表单参数（key、para）
	 * @return 应答正文（UTF-8）；状态码不是200时为null（异常类型记为应答失败）
	 * @throws Exception 网络异常（异常类型随之记入ExceptionType）
	 */
	public String doPost(List<NameValuePair> params) throws Exception {
		String url = getRequestUrl();
		HttpPost httpPost = new HttpPost(url);
		// Encoding happens before the try, so an encoding failure throws without setting
		// ExceptionType.
		httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		try {
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				Log.v(TAG, "post " + url + " status: " + status);
				ExceptionType.setExceptionType(ExceptionType.RESPONSE_EXCEPTION);
				ExceptionType.setExceptionMsg(response.getStatusLine().toString());
				if (response.getEntity() != null) {
					// Consuming the entity releases the pooled connection; otherwise it would stay
					// leased.
					response.getEntity().consumeContent();
				}
				return null;
			}
			// The body is decoded as UTF-8.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// 异常类型：连接超时、读取超时（无应答），其余为请求失败
			ExceptionType.setExceptionType(e instanceof ConnectTimeoutException ? ExceptionType.CONNECT_TIMEOUT_EXCEPTION
					: e instanceof InterruptedIOException ? ExceptionType.REQUEST_TIMEOUT_EXCEPTION
					: ExceptionType.REQUEST_EXCEPTION);
			// The type test above checks ConnectTimeoutException first because it is itself an
			// InterruptedIOException and would otherwise count as a read timeout. The exception is
			// rethrown unchanged after recording.
			ExceptionType.setExceptionMsg(e.toString());
			throw e;
		}
	}

	/**
	 * GET下载
	 * 
	 * @param url 下载地址
	 * @return 应答内容的输入流，读完后由调用者关闭；状态码不是200时为null
	 * @throws IOException 网络异常
	 */
	public InputStream getInputStream(String url) throws IOException {
		// Unlike doPost, failures here propagate without setting ExceptionType.
		HttpResponse response = client.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			Log.v(TAG, "get " + url + " status: " + status);
			if (response.getEntity() != null) {
				// This releases the pooled connection before returning null.
				response.getEntity().consumeContent();
			}
			return null;
		}
		// The pooled connection stays in use until the caller closes this stream.
		return response.getEntity().getContent();
	}
}
