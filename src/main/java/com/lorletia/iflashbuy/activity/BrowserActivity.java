/*
 * Hosts a web page and carries out the payment, video-download and video-play requests that reach
 * it as handler messages, switching on msg.what. Each payment path starts an external plugin or
 * activity; the secure-pay path also gets its result back as a later message and reports it to the
 * page through callBackFunction. The activity binds IRemoteService when created, keeps the binder
 * in mIRemoteService for the bocpay path, and unbinds in finish. Download progress messages drive
 * rlytVideo, pbarVideo and txtVideo. The progress messages start with createProcess, which resets
 * isBack, and end with hideProcess or createdfail.
 */
package com.lorletia.iflashbuy.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.electronicpayment.IRemoteService;
import com.brinolin.electronicpayment.json.BOCPAYUtil;
import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.anipay.MobileSecurePayHelper;
import com.lorletia.iflashbuy.utils.anipay.MobileSecurePayer;
import com.lorletia.iflashbuy.utils.anipay.ResultChecker;
import com.lorletia.iflashbuy.utils.bocpay.BocPayUtils;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoThread;
import com.lorletia.iflashbuy.utils.vedio.DownloadVideoHandler;
import com.lorletia.module.flashbuy.R;
import com.umpay.creditcard.android.UmpayActivity;
import com.unionpay.upomp.lthj.util.PluginHelper;

/**
 * 
 * html5页面，支持多种支付方式
 */

public class BrowserActivity extends ABrowserActivity {

	private static final String TAG = "BrowserActivity";

	// 银信通
	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	public static final String CMD_USERS_PLUGIN = "cmd_user_plugin";
	

	/**
	 * Progress dialog shown while a secure-pay call runs. It is replaced through closeProgress
	 * before each new call and closed when the callback message arrives.
	 */
	private ProgressDialog aniProgress = null;

	/**
	 * Stays null until onServiceConnected runs; it is handed to BOCPAYUtil.bocPay as it stands at
	 * that moment.
	 */
	IRemoteService mIRemoteService;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("info", "---- onServiceDisconnected-- ");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIRemoteService = IRemoteService.Stub.asInterface(service);
		}
	};

	/**
	 * Receives the results of the bocpay call and shows msg.obj in a long toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler payHandle = new Handler() {
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Toast.makeText(BrowserActivity.this, "支付结果：  "+msg.obj, Toast.LENGTH_LONG).show();
		}
	};

	
	/**
	 * 下载视频
	 */
	private RelativeLayout rlytVideo;
	private TextView txtVideo;
	private ProgressBar pbarVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		// 将服务的生命周期与所属的Activity绑定
		Intent uplogIntent = new Intent(IRemoteService.class.getName());
		// BIND_AUTO_CREATE starts the service for as long as the binding lasts; finish undoes this
		// binding.
		bindService(uplogIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		initTitleView();

		initWebView();
		initView();
		// Loads only after the title, web view and video views exist, since handleMessage may
		// touch those views as soon as the page calls in.
		webView.loadUrl(url);
	}

	/**
	 * 初始进度条
	 */
	private void initView() {
		rlytVideo = (RelativeLayout) findViewById(R.id.rlyt_video);
		txtVideo = (TextView) findViewById(R.id.txt_video_percent);
		pbarVideo = (ProgressBar) findViewById(R.id.pbar_video);
	}

	/**
	 * Anipay关闭进度对话框
	 */
	private void closeProgress() {
		// Clearing the field after dismiss makes repeated calls do nothing; any exception from
		// dismiss is only printed.
		try {
			if (aniProgress != null) {
				aniProgress.dismiss();
				aniProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// The base class sees each message first; every case below is keyed by a resource id. The
		// method returns false whichever case ran, and any exception is logged.
		super.handleMessage(msg);
		
		try {
			JsCallBackParam param = null;
			switch (msg.what) {
			case R.id.invoke_plug_in:
				param = (JsCallBackParam) msg.obj;
				Bundle mbundle = new Bundle();
				// The plugin receives the page text as bytes in the platform default charset,
				// under the key "xml".
				mbundle.putByteArray("xml", param.getText().getBytes());
				mbundle.putString("action_cmd", CMD_PAY_PLUGIN);
				PluginHelper.LaunchPlugin(this, mbundle);
				break;
			case R.id.invoke_plug_in_alipay:
				param = (JsCallBackParam) msg.obj;
				MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
				if (mspHelper.detectMobile_sp()) {
					try {
						MobileSecurePayer msp = new MobileSecurePayer();
						// The payer posts its result to handler with what set to
						// invoke_plug_in_alipay_callback, which the next case handles. A true
						// return means the call started, so only then is the progress dialog
						// shown.
						boolean bRet = msp.pay(param.getText(), handler, R.id.invoke_plug_in_alipay_callback, this);
						if (bRet) {
							closeProgress();
							aniProgress = BaseHelper.showProgress(this, null, getString(R.string.anipay_loading), false, true);
						}
					} catch (Exception ex) {
						Toast.makeText(this, R.string.anipay_remote_call_failed, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.invoke_plug_in_alipay_callback:
				closeProgress();
				String strRet = (String) msg.obj;
				Log.v(TAG + strRet + ":", strRet);
				try {
					String tradeStatus = "resultStatus=";
					// Takes the text between "resultStatus=" and ";memo=". For example,
					// "resultStatus={9000};memo=x" gives start 0+13=13 and end 19, so tradeStatus
					// is "{9000}". A missing marker makes substring throw, and the catch below
					// shows the anipay_msg_4000 dialog.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf(";memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);
					
					JsCallBackParam payParam = new JsCallBackParam();
					// The page always receives type "14" here, with text "0" or "1".
					payParam.setType("14");
					
					if (tradeStatus.equals("{9000}")) {
						// 验签。以支付宝返回的支付结果中的result和签名sign为参数，调用RSA验签的方法
						int retVal = (new ResultChecker(strRet)).checkSign();
						// checkSign returning 1 is treated as a failed check; the page then gets
						// "1" after the dialog.
						if (retVal == 1) {
							String aniMessage = getString(R.string.pay_check_sign_failed);
							BaseHelper.showDialog(this, getString(R.string.alert_title), aniMessage, R.drawable.infoicon);
							payParam.setText("1");
							
						} else {
							// 验签通过
							payParam.setText("0");
						}
						callBackFunction(payParam);
					} else if (tradeStatus.equals("{4000}")) {
						// For "{4000}" only a dialog is shown; the page receives no callback.
						String aniMessage = getString(R.string.anipay_msg_4000);
						BaseHelper.showDialog(this, getString(R.string.alert_title), aniMessage, R.drawable.infoicon);
					} else {
						// 其他失败
						payParam.setText("1");
						callBackFunction(payParam);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					String aniMessage = getString(R.string.anipay_msg_4000);
					BaseHelper.showDialog(this, getString(R.string.alert_title), aniMessage, R.drawable.infoicon);
				}
				break;

			case R.id.invoke_plug_in_umpay:
				//友付通控件
				param = (JsCallBackParam) msg.obj;
				Intent umpayIntent = new Intent();
				umpayIntent.putExtra("tradeNo", param.getText());
				umpayIntent.putExtra("cardType", param.getDataType());
				umpayIntent.putExtra("bankName", param.getName());
				umpayIntent.setClass(BrowserActivity.this,
						UmpayActivity.class);
				// The request code reuses the message id, so a result can be matched to the Umpay
				// launch.
				startActivityForResult(umpayIntent, R.id.invoke_plug_in_umpay);
				break;

			case R.id.invoke_plug_in_bocpay:
				param = (JsCallBackParam) msg.obj;
				try {
					BocPayUtils bocpayhelper = new BocPayUtils(this);
					// Payment is sent only when detectMobile_sp succeeds; failures are only
					// printed.
					if (bocpayhelper.detectMobile_sp())
						BOCPAYUtil.bocPay(mIRemoteService, payHandle, param.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.createdfail:
				rlytVideo.setVisibility(View.GONE);
				break;
			case R.id.updateProcess:
				// arg1 is the bar position and arg2 the percent shown as text, for example 40
				// becomes "40% ...".
				pbarVideo.setProgress(msg.arg1);
				txtVideo.setText(new StringBuilder().append(msg.arg2)
						.append("% ...").toString());
				break;
			case R.id.hideProcess:
				rlytVideo.setVisibility(View.GONE);
				// The downloaded video opens only if isBack is still false, the value
				// createProcess set when the download began.
				if (!isBack) {
					IntentUtils.go2Vedio(this, msg.obj.toString());
				}
				break;
			case R.id.createProcess:
				isBack = false;
				// msg.obj must be an Integer; it becomes the bar maximum that later arg1 values
				// are measured against.
				pbarVideo.setMax((Integer) msg.obj);
				break;
			/**
			 * 接口的缺省视频下载处理
			 */
			case R.id.dowm_video:
				param = (JsCallBackParam) msg.obj;
				// Without a network nothing starts and the progress area stays hidden. Otherwise
				// DownloadVideoHandler relays the thread's progress to handler as the messages
				// above.
				if (NetworkState.isNetworkAvailable(this, true)) {
					rlytVideo.setVisibility(View.VISIBLE);
					new Thread(new BaseDownloadVideoThread(this, param.getText(), new DownloadVideoHandler(this, handler),
							true, 0)).start();
				}
				break;
			/**
			 * 接口的缺省播放视频的跳转页面
			 */
			case R.id.play_video:
				param = (JsCallBackParam) msg.obj;
				IntentUtils.go2Vedio(this, param.getName());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	@Override
	public void finish() {
		// Unbinds the service bound in onCreate, after the base finish has run.
		super.finish();
		// 将服务解除绑定
		unbindService(serviceConnection);
	}
}
