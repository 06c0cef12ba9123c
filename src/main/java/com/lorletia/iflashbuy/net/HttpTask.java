/*
 * Runs one HTTP request on ThreadPool and reports the result to a RequestCallback through a static
 * Handler. Callers set params with setJsonParams or setParams and optionally setUrl, then call
 * start or any of its aliases. run executes on a pool thread and calls HttpUtils. deliver then
 * posts a Message whose what is a RESULT code and whose obj is the callback. The Handler calls
 * callBackJson, fail or timeOut on its own thread.
 */
package com.lorletia.iflashbuy.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.constants.AppConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpTask implements Runnable {
	
	/**
	 * These values are used as Message.what codes between deliver and the handler.
	 */
	public static final int RESULT_TIMEOUT = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_SUCCESS = 2;
	
	/* action */
	public static final int ACTION_GET = 0;
	public static final int ACTION_POST_FORM = 1;
	public static final int ACTION_POST_JSON = 2;
	public static final int ACTION_DELETE = 3;
	public static final int ACTION_POST_STRING = 4;

	public static final int PRIORITY_LOW = 0;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_HIGH = 2;

	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_STRICT = 2;

	private static final String TAG = "HttpConnection";
	private static final String KEY_CALLBACK = "callbackkey";
	private static final String KEY_FAILED = "failed";
	private static final String KEY_TIMEOUT = "timeout";
	private static final String KEY_SUCCESS = "success";

	/**
	 * A no-argument Handler binds to the Looper of the thread that runs the class initializer, so
	 * HttpTask must first be loaded on a thread that has a Looper. Each message carries its
	 * callback in obj and the text under KEY_CALLBACK.
	 */
	private static final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RESULT_SUCCESS:
				RequestCallback callback = (RequestCallback) msg.obj;
				Bundle b = msg.getData();
				if (callback != null && b != null) {
					callback.callBackJson(b.getString(KEY_CALLBACK));
				}
				break;
			case RESULT_FAILED:
				RequestCallback callback0 = (RequestCallback) msg.obj;
				Bundle b0 = msg.getData();
				if (callback0 != null && b0 != null) {
					callback0.fail(b0.getString(KEY_CALLBACK));
				}
				break;
			case RESULT_TIMEOUT:
				RequestCallback callback1 = (RequestCallback) msg.obj;
				Bundle b1 = msg.getData();
				if (callback1 != null && b1 != null) {
					callback1.timeOut(b1.getString(KEY_CALLBACK));
				}
				break;

			default:
				break;
			}
		}
	};

	private int action;
	private RequestCallback callback;
	private List<NameValuePair> params;
	/**
	 * When non-empty, replaces the server URL plus queryFormPath as the request target.
	 */
	private String customUrl = "";

	public HttpTask() {
	}

	/**
	 * The action and callback are stored on the instance and read later by run on a pool thread.
	 * Params and URL must be set before this call.
	 */
	public void start(int action, RequestCallback callback) {
		this.action = action;
		this.callback = callback;
		ThreadPool.execute(this);
	}

	public void postForm(RequestCallback callback) {
		start(ACTION_POST_FORM, callback);
	}

	public void get(RequestCallback callback) {
		start(ACTION_GET, callback);
	}

	public void postString(String url) {
		start(ACTION_POST_STRING, callback);
	}

	@Override
	public void run() {
		try {
			// Only ACTION_GET and ACTION_POST_FORM do any work. Other action values reach default
			// and post no message.
			String url = AppConfig.getServerUrl() + AppConfig.queryFormPath;
			if (!TextUtils.isEmpty(customUrl)) {
				url = customUrl;
			}
			switch (action) {
			case ACTION_GET:
				// A null stream means the GET did not return 200, and it is reported as a failure
				// with an empty message.
				InputStream in = HttpUtils.getInstance().getStream(url);
				if (in != null) {
					deliver(KEY_SUCCESS, EntityUtils.toString(new InputStreamEntity(in, -1), "UTF-8"));
				} else {
					deliver(KEY_FAILED, "");
				}
				break;
			case ACTION_POST_FORM:
				// 获取服务器响应
				HttpResponse res = HttpUtils.getInstance().postForm(params, url);
				Log.i(TAG, "http requset:" + params.toString());
				// Statuses 200-399 pass this check, but only 200 reads the body. Other 2xx and 3xx
				// codes fail with an empty message, and codes outside 200-399 are reported as a
				// timeout.
				if (isSuccessStatus(res)) {
					int code = res.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(res.getEntity(), "UTF-8");
						Log.i(TAG, "http response result:" + result);
						if (!TextUtils.isEmpty(result)) {
							JSONObject jo = new JSONObject(result);
							// state 0 or 2 counts as success and passes the whole body. Any other
							// value passes the "message" field to fail. A missing "state" reads as
							// 0, so it counts as success.
							int state = jo.optInt("state");
							String msg = jo.optString("message");
							// 请求出错此处处理消息提示
							if (state == 0 || 2 == state) {
								deliver(KEY_SUCCESS, result);
							} else {
								deliver(KEY_FAILED, msg);
							}
						} else {
							deliver(KEY_FAILED, "");
						}
						RunnableQueue.getInstance().finish(this);
					} else {
						deliver(KEY_FAILED, "");
					}
				} else {
					// 网络请求失败处理提示
					deliver(KEY_TIMEOUT, "");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, including a body that is not valid JSON, is reported as a timeout
			// with an empty message.
			e.printStackTrace();
			deliver(KEY_TIMEOUT, "");
		}
		// Tells RunnableQueue this runnable is done, which may start its next pending runnable.
		RunnableQueue.getInstance().finish(this);
	}

	/**
	 * Only KEY_FAILED and KEY_TIMEOUT are matched, so any other status string is delivered as
	 * success.
	 */
	private void deliver(String status, String message) {
		final Message msg;
		final Bundle data;
		if (status.equals(KEY_FAILED)) {
			msg = Message.obtain(handler, RESULT_FAILED, callback);
			data = new Bundle();
			data.putString(KEY_CALLBACK, message);
			msg.setData(data);
			handler.sendMessage(msg);
		} else if(status.equals(KEY_TIMEOUT)){
			msg = Message.obtain(handler, RESULT_TIMEOUT, callback);
			data = new Bundle();
			data.putString(KEY_CALLBACK, message);
			msg.setData(data);
			handler.sendMessage(msg);
		}else {
			msg = Message.obtain(handler, RESULT_SUCCESS, callback);
			data = new Bundle();
			data.putString(KEY_CALLBACK, message);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	public static boolean isSuccessStatus(HttpResponse res) {
		int code = res.getStatusLine().getStatusCode();
		Log.i(TAG, "http response status code:" + code);
		// Accepts 200 through 399 inclusive.
		return code > 199 && code < 400;
	}

	public void setJsonParams(JSONObject json) {
		// Replaces any earlier params. The whole JSON object is sent as a single form field named
		// "para".
		params = new ArrayList<NameValuePair>();
		BasicNameValuePair param = new BasicNameValuePair("para", json.toString());
		params.add(param);
	}

	public void setUrl(String customUrl) {
		this.customUrl = customUrl;
	}

	public void setParams(JSONObject json) {
		setJsonParams(json);
	}

	/**
	 * 以action方式（如ACTION_POST_FORM）发送请求，结果回调callback
	 */
	public void execute(int action, RequestCallback callback) {
		start(action, callback);
	}

	/**
	 * request, requestAsync, send and sendRequest behave exactly like execute(int, callback): each
	 * one only calls start.
	 */
	public void request(int action, RequestCallback callback) {
		start(action, callback);
	}

	public void requestAsync(int action, RequestCallback callback) {
		start(action, callback);
	}

	public void send(int action, RequestCallback callback) {
		start(action, callback);
	}

	public void sendRequest(int action, RequestCallback callback) {
		start(action, callback);
	}

	/**
	 * 以表单方式提交参数
	 */
	public void execute(RequestCallback callback) {
		postForm(callback);
	}

	public void send(RequestCallback callback) {
		postForm(callback);
	}

	/**
	 * 设置回调并以表单方式提交参数
	 */
	public void setCallback(RequestCallback callback) {
		// Calling this starts a form POST right away; it does more than store the callback.
		postForm(callback);
	}

}
