/*
 * Bridges requests from a web page to native code: payment through UnionPay, WeChat Pay and
 * Alipay, a WeChat-installed check, and sharing. Each outcome goes back to the page through
 * callBackFunction as a JsCallBackParam, with a type code and a result text. handleMessage
 * dispatches page requests by message id. Alipay runs on a worker thread and posts its result back
 * to baseHandler as js_invoke_alipay_callback. WeChat results arrive through the static
 * PayConstant.wxpay_result_success, which onResume reads and then clears. initContentView sets
 * shop-cart and bottom-menu flags from the url extra, and handlerCreate builds the page.
 */
package com.lorletia.iflashbuy.activity.html;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lorletia.iflashbuy.component.pay.PayConstant;
import com.lorletia.iflashbuy.component.pay.PayResult;
import com.lorletia.iflashbuy.component.share.ShareUtil;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.pojo.Upomp;
import com.lorletia.iflashbuy.utils.xmlparse.UpompHandler;
import com.lorletia.module.flashbuy.R;
import com.lorletia.module.flashbuy.wxapi.PayInfo;
import com.lorletia.module.flashbuy.wxapi.UpayOrder;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class BrowserActivity extends ABrowserActivity {

	private static final String TAG = BrowserActivity.class.getSimpleName();
	PayReq req;
	/**
	 * Created when the field is initialised, with this activity as context; it is used both to
	 * send the WeChat PayReq and to check whether WeChat is installed.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Decodes msg.obj as UTF-8 XML with UpompHandler and reports type "13": "0" when respCode is
	 * "0000", "2" for the not-paid description (toast only, with no callback), and "1" for
	 * anything else or any parse exception; a null or empty byte array only dismisses progress.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.obj != null) {
				byte[] result = (byte[]) msg.obj;
				JsCallBackParam jsCallBackParam = new JsCallBackParam();
				jsCallBackParam.setType("13");
				if (result != null && result.length > 0) {
					try {
						UpompHandler upompHandler = new UpompHandler();
						String resultStr = new String(result, "utf-8");
						StringReader reader = new StringReader(resultStr);
						InputSource iss = new InputSource(reader);
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						SAXParser parser = factory.newSAXParser();
						parser.parse(iss, upompHandler);
						Upomp upomp = upompHandler.getUpomp();
						// respCode is tested before respDesc, so a "0000" response counts as
						// success whatever its description says.
						if (upomp != null && upomp.getRespCode().equals("0000")) {
							jsCallBackParam.setText("0");
							callBackFunction(jsCallBackParam);
						} else if (upomp != null
								&& upomp.getRespDesc().equals("未进行支付")) {
							jsCallBackParam.setText("2");
							Toast.makeText(BrowserActivity.this, "取消支付",
									Toast.LENGTH_SHORT).show();
						} else {
							jsCallBackParam.setText("1");
							callBackFunction(jsCallBackParam);
						}
					} catch (Exception e) {
						e.printStackTrace();
						jsCallBackParam.setText("1");
						callBackFunction(jsCallBackParam);
					}
				}
			}
		};
	};
	/**
	 * The item's url is copied into its share url before the Share is built, so the shared link is
	 * the page's own url.
	 */
	private View.OnClickListener shareOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			item.setShareUrl(item.getUrl());
			Share share = ShareUtil.shareTheme(BrowserActivity.this, item);
			IntentUtils.go2Share(BrowserActivity.this, share);
		}
	};

	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_browser, null, false);
		// Assumes the intent carries extras with a "url" string; the shop-cart path in it is what
		// enables the cart flags.
		String url = getIntent().getExtras().getString("url");
		if (url.contains("/iflashbuy/rest/shopcart/list")) {
			comeformshopCar = true;
			// come_from_index counts only for shop-cart urls; when it is true the bottom menu is
			// shown with the shopping-bag tab selected.
			if (getIntent().getExtras().containsKey("come_from_index")
					&& getIntent().getExtras().getBoolean(
					"come_from_index", false)) {
				comeformIndex = getIntent().getExtras().getBoolean("come_from_index", false);
				hasBottomMenu = true;
				menu_tag=HOMEPAGE_SELECT_BG_SHOPBAG;
				handleBottomMenu=true;
			}
		}
		return view;
	}

	@Override
	public void handlerCreate() {
		initWebView();
		initUrl();
		initShareView();
		// The page loads last, after the web view, url and share button are set up.
		loadWebViewByUrl(webView, url);

	}

	// 处理微信支付返回的结果
	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty value means WeChat reported a result while this screen was away; only "0"
		// and "-1" go to the page as type "46". Clearing it afterwards stops the same result being
		// reported on the next resume.
		if (!TextUtils.isEmpty(PayConstant.wxpay_result_success)) {
             dismissProgress();
			if (PayConstant.wxpay_result_success.equals("0") || PayConstant.wxpay_result_success.equals("-1")) {
				JsCallBackParam jsCallBackParam = new JsCallBackParam();
				jsCallBackParam.setType("46");
				jsCallBackParam.setText(PayConstant.wxpay_result_success);
				callBackFunction(jsCallBackParam);
			}
			PayConstant.wxpay_result_success = "";
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The parent handles the message first; every exception below is logged, and the method
		// always returns false.
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case R.id.js_show_loading:
				showProgress();
				break;
			case R.id.js_hiden_loading:
				dismissProgress();
				break;
			case R.id.js_invoke_unionpay:
				ToastUtils.showToast(this, "请联系商家更新新的银联");
				break;
			case R.id.js_invoke_new_unionpay:
				// msg.obj is JSON for UpayOrder; the plugin starts only when a transaction number
				// (tn) is present, and it gets mode "00".
				String order = msg.obj.toString();
				Gson gson = new Gson();
				UpayOrder upayOrder = gson.fromJson(order, UpayOrder.class);
				if (upayOrder != null && !TextUtils.isEmpty(upayOrder.getTn())) {
					Log.e("upaymsg", "调用银联支付接，tn:" + upayOrder.getTn());
					doStartUnionPayPlugin(this, upayOrder.getTn(), "00");
				} else {
					ToastUtils.showToast(this, "获取交易号失败");
				}
				break;
			case R.id.js_show_weixin_pay:
				try {
					// Cleared before the request is sent, so a stale result cannot be reported by
					// onResume.
					PayConstant.wxpay_result_success = "";
					String info = msg.obj.toString();
					Gson wxGson = new Gson();
					PayInfo payInfo = wxGson.fromJson(info, PayInfo.class);
					req = new PayReq();
					req.appId = payInfo.getAppid();
					req.partnerId = payInfo.getPartnerid();
					req.prepayId = payInfo.getPrepayid();
					req.packageValue = payInfo.getPkg();
					req.nonceStr = payInfo.getNoncestr();
					req.timeStamp = payInfo.getTimestamp();
					req.sign = payInfo.getSign();
					// The app id is registered before sendReq on every payment request.
					msgApi.registerApp("YOUR_WECHAT_APP_ID");
					msgApi.sendReq(req);
				} catch (Exception e) {
				}

				break;
			case R.id.js_invoke_alipay:
				String body = msg.obj.toString();
				alipay(body);
				break;
			case R.id.js_invoke_alipay_callback:
				dismissProgress();
				JsCallBackParam jsCallBackParam = new JsCallBackParam();
				jsCallBackParam.setType("14");
				// Maps Alipay resultStatus to the type "14" text: "9000" gives "0", "8000" gives
				// "1" (result still being confirmed), "6001" gives "2" with no callback, and any
				// other status gives "1".
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
					jsCallBackParam.setText("0");
					callBackFunction(jsCallBackParam);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					jsCallBackParam.setText("1");
					callBackFunction(jsCallBackParam);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					jsCallBackParam.setText("2");
					Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
					jsCallBackParam.setText("1");
					callBackFunction(jsCallBackParam);
				}
				break;
			case R.id.js_show_wechat_exit:
				JsCallBackParam wxExitJsCallBackParam = new JsCallBackParam();
				// Type "87" reports "1" when WeChat is installed and "0" when it is not.
				wxExitJsCallBackParam.setType("87");
				// 响应结果相关，判断微信是否安装
				if (msgApi.isWXAppInstalled()) {
					wxExitJsCallBackParam.setText("1");
				} else {
					wxExitJsCallBackParam.setText("0");
				}
				callBackFunction(wxExitJsCallBackParam);
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
		return false;
	}

	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
				tn, mode);
	}

	/**
	 * PayTask.pay blocks, so it runs on a new thread; its result string goes to baseHandler as
	 * js_invoke_alipay_callback, which is handled in handleMessage.
	 */
	private void alipay(final String payInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BrowserActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = R.id.js_invoke_alipay_callback;
				msg.obj = result;
				baseHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void customOnClick(View v) {

	}

	private void initShareView() {
		// A share button appears only when item exists and its client op is "17".
		if (item != null && "17".equals(item.getClientOp())) {
			setImageRightVisibility(View.VISIBLE);
			setImageRightImageResource(R.drawable.btn_share_selector);
			getImageViewRight().setOnClickListener(shareOnClickListener);
		}
	};
}
