/*
 * Wraps one server call whose method name is tag and reports its outcome to a Handler. The
 * constructor creates the HttpTask and a RequestData named by tag. applyParams, called before
 * send, sets keyword, id, page or type. send builds the JSON and posts it as a form with this
 * object as the callback. Each callback posts a Message whose what is success, failed or timeout
 * and whose obj is Object[]{tag, payload}, so one handler can serve several requests and tell them
 * apart by tag.
 */
package com.lorletia.iflashbuy.boss.request;

import android.content.Context;
import android.os.Handler;

import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.request.RequestData;
import com.lorletia.iflashbuy.request.RequestJsonBuilder;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 店长版HTTP请求
 *
 */
public class BossRequest implements RequestCallback {
	private Context context;
	private Handler handler;
	private HttpTask task = null;
	private RequestData params = null;
	private JSONObject json = null;
	private String tag = "";
	@SuppressWarnings("rawtypes")
	private Class resultClass;
	
	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param handler 结果处理
	 * @param tag 方法TAG
	 * @param resultClass 结果类
	 */
	public BossRequest(Context context, Handler handler, String tag, 
			@SuppressWarnings("rawtypes") Class resultClass) {
		this.context = context;
		this.handler = handler;
		this.tag = tag;
		this.resultClass = resultClass;
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		this.task = new HttpTask();
		
		this.params = new RequestData();
		this.params.setMethod(tag);
	}
	
	/**
	 * 发送HTTP请求
	 */
	public void send() {
		json = RequestJsonBuilder.buildListParams(context, params);
		task.setJsonParams(json);
		task.sendRequest(HttpTask.ACTION_POST_FORM, this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void callBackJson(String data) {
		try {
			if(resultClass != null) {
				Object result = new Gson().fromJson(data, resultClass);
				if(result != null) {
					// Success carries the parsed object of resultClass as the second array
					// element.
					handler.obtainMessage(R.id.http_callback_success, new Object[] {tag, result}).sendToTarget();
				} else {
					// Gson's fromJson returns null for empty input, which is reported as a failure
					// with a null payload.
					handler.obtainMessage(R.id.http_callback_failed, new Object[] {tag, result}).sendToTarget();
				}
			} else {
				handler.obtainMessage(R.id.http_callback_success, new Object[] {tag, data}).sendToTarget();
			}
		} catch (Exception e) {
			// A parse exception is printed and reported to the handler as failure with a null
			// payload.
			e.printStackTrace();
			handler.obtainMessage(R.id.http_callback_failed, new Object[] {tag, null}).sendToTarget();
		}
	}
	
	@Override
	public void fail(String message) {
		// The failure payload is the message string, unlike the parse-failure case, which sends
		// null.
		handler.obtainMessage(R.id.http_callback_failed, new Object[] {tag, message}).sendToTarget();
	}
	
	@Override
	public void timeOut(Object notify) {
		handler.obtainMessage(R.id.http_callback_timeout, new Object[] {tag, notify}).sendToTarget();
	}
	
	/**
	 * 应用请求参数
	 * 
	 * @param params 请求参数
	 */
	public void applyParams(HashMap<String, String> params) {
		// Keys other than the four handled in applyParam are skipped without error.
		for(String key : params.keySet()) {
			applyParam(key, params.get(key));
		}
	}
	
	/**
	 * 应用请求参数
	 * 
	 * @param name 参数名
	 * @param value 参数值
	 */
	private void applyParam(String name, String value) {
		if("keyword".equals(name)) {
			this.params.setKeyword(value);
		} else if("id".equals(name)) {
			this.params.setId(value);
		} else if("page".equals(name)) {
			// A page value that is not a number throws NumberFormatException out of applyParams.
			this.params.setPage(Integer.parseInt(value));
		} else if("type".equals(name)) {
			this.params.setType(value);
		}
	}
}
