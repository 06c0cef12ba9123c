/*
 * Shows what a scanned code refers to. onCreate reads the TYPE and CODE extras, builds a
 * "scanCode" request, and runs it on a background DataThread that reports back through the
 * handler. handleMessage then does one of these: opens a product page for a single result, opens a
 * product list for several, opens a browser for a URL reply, or shows a message. The isActivity
 * and resultDropped flags tie the reply to the lifecycle: a reply that arrives while the screen is
 * paused is discarded, and the request runs again in onResume.
 */
package com.lorletia.iflashbuy.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import org.json.JSONObject;

/**
 * Description: 扫码返回码
 */
public class ScannerRequestActivity extends BaseActivity implements View.OnClickListener {

//**********************************公共参数*************************************//
	private Context				mContext;					// 上下文对象
	private Thread				dataThread;					// 线程
	private JsonRequestParam	param				= null;	// 请求数据参数对象
	private JSONObject			jsonObject			= null;	// 请求数据
	private Page				page				= null;	// 解析后的数据信息对象

	/**
	 * Starts true so a reply can be handled right after onCreate; it is set false in onPause and
	 * onDestroy and true again in onResume.
	 */
	private boolean				isActivity			= true;
	/**
	 * Set only when handleMessage drops a reply; onResume clears it and sends the same request
	 * again.
	 */
	private boolean				resultDropped		= false;
//**********************************Controler********************************************//

	private LinearLayout		llytProress;											// 进等条
	private String				code				= "";
	private String				codeType			= "";

//**********************************公共参数*********************************************//
	private TextView			txtMsg				= null;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_scanner_request);
		llytProress = (LinearLayout) findViewById(R.id.llyt_progress);
		initTitleView();
		txtMsg = (TextView) findViewById(R.id.txt_resultcode_error);
		txtTitle.setText("扫码信息");

		btnGoback.setVisibility(View.VISIBLE);
		// The launching intent must carry extras; TYPE and CODE go to doPost unchanged.
		codeType = getIntent().getExtras().getString("TYPE");
		code = getIntent().getExtras().getString("CODE");
		mContext = this;
		doPost(code, codeType);
	}


	private void doPost(String code,String type) {
		param = new JsonRequestParam();
		param.setMethod("scanCode");
		param.setId(code);
		param.setType(type);
		// The built request is kept in a field so startThread can resend it after a dropped reply
		// without rebuilding it.
		jsonObject = JsonRequest.getUnified(ScannerRequestActivity.this,param);
		startThread();
	}

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages that arrive after onPause or onDestroy are dropped, so no screen opens from the
		// background. A dropped result is requested again on resume.
		if (!isActivity) {
			resultDropped = true;
			return false;
		}
		switch (msg.what) {
		case R.id.thread_finish:
			// 线程正常结束
			page = (Page) msg.obj;
			if (page != null) {
				Data data = page.getDatas();
				if (data == null|| data.getList()==null) {				
					llytProress.setVisibility(View.GONE);
					txtMsg.setText("该活动已结束,敬请关注其他活动!");
					return false;
				}
				// totalSize picks the outcome: for example 0 shows the ended message, 1 opens the
				// product detail and 3 opens the product list, each of the last two closing this
				// screen.
				int size = data.getTotalSize();
				if (size == 0) {
					llytProress.setVisibility(View.GONE);
					txtMsg.setText("该活动已结束,敬请关注其他活动!");
				} else if (size == 1) {
					IntentUtils.go2ProductInfo(mContext, page);
					finish();
				} else if (size > 1) {
					IntentUtils.go2ProductList(mContext, page);
					finish();
					llytProress.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.thread_finish_scanner:
			//调用浏览器
			String url=(String) msg.obj;
			if(!TextUtils.isEmpty(url)){
				IntentUtils.go2Browser(mContext, url);
			}
			finish();
			llytProress.setVisibility(View.GONE);
			break;
		case R.id.thread_failed:
		case R.id.thread_exception:
			llytProress.setVisibility(View.GONE);
			txtMsg.setText("没有找到该码的相关信息");
			break;
		default:
			llytProress.setVisibility(View.GONE);
			break;
		}
		return false;
	}

	/** 启动请求数据线程 */
	private void startThread() {
		// 判断是否有网络
		if (NetworkState.isNetworkAvailable(ScannerRequestActivity.this, false)) {
			// A thread that is still running is not replaced, so a second call during a request
			// does nothing.
			if (dataThread == null || !dataThread.isAlive()) {
				llytProress.setVisibility(View.VISIBLE);
				dataThread = new Thread(new DataThread(handler, jsonObject));
				dataThread.start();
			}
		} else {
			// Without a network the error screen opens and this activity stays open underneath.
			IntentUtils.go2Error(ScannerRequestActivity.this, ErrorActivity.ERROR_TYPE_NETWORK);
		}
	}

	@Override
	protected void recycleBitmap() {
	}
	@Override
	protected void onResume() {
		super.onResume();
		isActivity = true;
		// Sends the request again to replace the reply that was dropped while the screen was in
		// the background.
		if (resultDropped) {
			resultDropped = false;
			startThread();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		isActivity = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActivity = false;
	}

}
