package com.lorletia.iflashbuy.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Cut;
import com.lorletia.iflashbuy.pojo.CutProduct;
import com.lorletia.iflashbuy.pojo.CutSort;
import com.lorletia.iflashbuy.pojo.JsonResponseState;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.json.CutJsonParse;
import com.lorletia.iflashbuy.utils.json.JsonParse;
import com.lorletia.iflashbuy.utils.network.HttpUtils;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @ClassName: DataThread
 * @Description:数据交互的线程类
 */
public class DataThread implements Runnable {
	private final String TAG = "dataThread";
	private Handler handler;
	private JSONObject jsonObject;
	private int type = 0;
	private String url = "";

	public DataThread(Handler handler, JSONObject jsonObject) {
		this.handler = handler;
		this.jsonObject = jsonObject;
	}

	public DataThread(Handler handler, JSONObject jsonObject, int type) {
		this.handler = handler;
		this.jsonObject = jsonObject;
		this.type = type;
	}

	public DataThread(Handler handler, JSONObject jsonObject, String url) {
		this.handler = handler;
		this.jsonObject = jsonObject;
		this.url = url;
	}
	
	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("key", "123456"));
		params.add(new BasicNameValuePair("para", jsonObject.toString()));
		Message msg;
		try {
			if ("".equals(url)) {
				url = Constant.getIP() + "/iflashbuy/rest/queryform/";
			}
			String result = HttpUtils.getInstance().doPost(params, url);
			Log.v(TAG, "data request is: " + jsonObject.toString());
			Log.v(TAG, "data response is: " + result);

			if (result == null || "".equals(result)) {
				msg = handler.obtainMessage(R.id.thread_exception, "\u4eb2\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~");
				msg.arg1 = type;
				msg.sendToTarget();
				Log.d(TAG, "thread failed11");
				return;
			}

			JsonResponseState state = JsonParse.getState(result);
			int stateCode = state.getState();
			String message = state.getMessage();
			switch (stateCode) {
			case 0: // 成功
				if (type == 1111) {
					ArrayList<Cut> cutList = CutJsonParse.getCutList(result);
					msg = handler.obtainMessage(R.id.thread_finish, cutList);
				} else if (type == 2222){
					ArrayList<CutSort> cutSortList = CutJsonParse.getCutSortList(result);
					msg = handler.obtainMessage(R.id.thread_finish, cutSortList);
				} else if (type == 3333){
					ArrayList<CutProduct> cutProductList = CutJsonParse.getCutProductList(result);
					msg = handler.obtainMessage(R.id.thread_finish, cutProductList);
				} else {
					Page page = JsonParse.getPage(result);
					page.setJsonResponseState(state);
					msg = handler.obtainMessage(R.id.thread_finish, page);
				}
				msg.arg1 = type;
				msg.sendToTarget();
				break;
			case 2: // 扫描结果地址
				String dimensionUrl = state.getUrl();
				msg = handler.obtainMessage(R.id.thread_finish_scanner, dimensionUrl);
				msg.arg1 = type;
				msg.sendToTarget();
				break;
			default: // 失败
				msg = handler.obtainMessage(R.id.thread_failed, message);
				msg.arg1 = type;
				msg.sendToTarget();
				Log.d(TAG, "thread failed");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			msg = handler.obtainMessage(R.id.thread_exception, "\u4eb2\uff0c\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6~");
			msg.arg1 = type;
			msg.sendToTarget();
		}
	}
}
