/*
 * Fetches unread instant-chat messages on whatever thread runs it and reports back through a
 * Handler. It posts the JSON request as the form field "para" via the synchronous
 * HttpUtils.doPost, so it must not run on the main thread. The response is parsed by IMJsonParse,
 * and exactly one message is sent per run, with the caller's type in arg1 whether the run succeeds
 * or fails.
 */
package com.lorletia.iflashbuy.utils.im;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorletia.iflashbuy.pojo.IMChat;
import com.lorletia.iflashbuy.utils.json.IMJsonParse;
import com.lorletia.iflashbuy.utils.network.HttpUtils;
import com.lorletia.module.flashbuy.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取即时聊天未读消息的线程：请求成功时以R.id.thread_finish发送会话列表(ArrayList&lt;IMChat&gt;)，
 * 否则发送R.id.thread_exception；arg1为type
 */
public class IMThread implements Runnable {
	private static final String TAG = "IMThread";

	/**
	 * Receives the single result message; it belongs to the thread that should process it.
	 */
	private Handler handler;
	private JSONObject jsonObject;
	private String url;
	/**
	 * Copied into arg1 of the result message, so one Handler can tell apart several requests.
	 */
	private int type;

	public IMThread(Handler handler, JSONObject jsonObject, String url, int type) {
		this.handler = handler;
		this.jsonObject = jsonObject;
		this.url = url;
		this.type = type;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("para", jsonObject.toString()));
		Message msg;
		try {
			String result = HttpUtils.getInstance().doPost(params, url);
			Log.v(TAG, "im response is: " + result);
			// A null body means doPost saw no 200 response, and it is mapped to the same failure
			// message as a parse that yields no list.
			ArrayList<IMChat> list = result == null ? null : IMJsonParse.getUnReadMsg(result);
			if (list != null) {
				msg = handler.obtainMessage(R.id.thread_finish, list);
			} else {
				msg = handler.obtainMessage(R.id.thread_exception);
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg = handler.obtainMessage(R.id.thread_exception);
		}
		msg.arg1 = type;
		msg.sendToTarget();
	}
}
