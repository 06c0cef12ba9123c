/*
 * Hosts an SGWebView for app HTML pages and links it to native screens. initWebView wires the
 * Chrome client, the view client, the "Global" JavaScript bridge and a download listener, and
 * reads the target URL and Item from the launching Intent. Client and bridge events reach
 * handleMessage as Messages, which become dialogs, title-bar buttons, navigation or injected
 * script. Results from login, payment, crop and file-choice screens return through
 * onActivityResult, which reloads, resumes a recorded loginBackUrl, uploads a file or answers a
 * pending chooser callback. Every page load goes through loadWebViewByUrl, and initUrl relies on
 * the url that initWebView sets.
 */
package com.lorletia.iflashbuy.activity.html;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.component.VideoComponent;
import com.lorletia.iflashbuy.component.choose.image.ChooseBitmapComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Share;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.RequestUrl;
import com.lorletia.iflashbuy.utils.BaseHelper;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.UpdateTimerTask;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.iflashbuy.widget.dialog.InputDatePickerDialog;
import com.lorletia.iflashbuy.widget.dialog.InputNumberDialog;
import com.lorletia.iflashbuy.widget.dialog.InputPasswordDialog;
import com.lorletia.iflashbuy.widget.dialog.InputRegisterCodeDialog;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.utils.ToastUtils;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.WebviewInstrumentation;
import com.soundcloud.android.crop.Crop;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@Instrumented
public abstract class ABrowserActivity extends BaseActivity {

	/**
	 * When true, refreshTitle messages from the Chrome client toggle the go-back button and bottom
	 * menu; js_webview_clear_history resets it to false.
	 */
	boolean handleBottomMenu = false;
	/**
	 * Set by the js_choose_pay message; together with comeformshopCar it makes the back key and
	 * title-left button return to the shopping cart instead of only finishing.
	 */
	boolean enterChoosePay = false;
	boolean comeformIndex = false;
	boolean comeformshopCar = false;
	public static final String COME_FROM_INDEX = "come_from_index";
	boolean firstHanleBottomMenu = true;
	/**
	 * Read from the LOAD_TYPE extra; onResume reloads the page once while it is true and then
	 * clears it.
	 */
	private boolean isReload = false;

	private static final String TAG = ABrowserActivity.class.getSimpleName();

	public static final String LOAD_TYPE = "load.type";
	public static final String LOAD_URL = "url";

	protected SGWebView webView;
	protected Item item = null;

	/**
	 * Created in onResume and stopped and nulled in onPause, so at most one task exists while the
	 * activity is resumed.
	 */
	private UpdateTimerTask task = null;

	@SuppressLint("JavascriptInterface")
	protected void initWebView() {
		// Cleared so the login and address result cases have no return URL until a bridge message
		// records one.
		loginBackUrl = "";
		webView = (SGWebView) findViewById(R.id.webview);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.getSettings().setAllowFileAccess(true);
		// 增加 Js 同H5互相调用
		webView.setWebChromeClient(new WebChromeClientUtil(this, baseHandler,
				ResultConstant.FILECHOOSER_RESULTCODE, ResultConstant.REQUEST_SELECT_FILE));

		webView.setWebViewClient(new WebViewClientUtil(this, baseHandler));

		// The page reaches the bridge as Global; it is given baseHandler, the handler whose
		// R.id.js_* messages handleMessage processes.
		webView.addJavascriptInterface(new JsToBrowser(this, baseHandler),
				"Global");
		webView.setDownloadListener(new MyDownloadStart());

		// From Lollipop the WebView blocks mixed content by default; compatibility mode lets https
		// pages load some http resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		videoComponet = new VideoComponent(this);

		// A data URI wins: its string becomes an Item via BaseHelper.string2Object and the item's
		// URL is used; otherwise the URL and item come from extras.
		Uri uri = getIntent().getData();
		if (uri != null && !"".equals(uri)) {
			String uriStr = uri.toString();
			item = (Item) BaseHelper.string2Object(uriStr);
			url = item.getUrl();
		} else {
			url = getIntent().getExtras().getString(LOAD_URL);
			// Pages under the home/message path are loaded with LOAD_NO_CACHE so they are fetched
			// fresh rather than from the HTTP cache.
			if (url.startsWith(AppConstant.getIP()
					+ "/iflashbuy/rest/home/message")) {
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			}

			isReload = getIntent().getExtras().getBoolean(LOAD_TYPE, false);
			// Null when the launching Intent carries no "item.key" extra.
			item = (Item) getIntent().getExtras()
					.getSerializable("item.key");
		}

	}

	/**
	 * Rewrites the url set by initWebView through RequestUrl.getHtmlUrl, so it must run after
	 * initWebView.
	 */
	protected void initUrl() {
		url = RequestUrl.getHtmlUrl(this, url);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause nulls the task, so each resume creates a fresh one.
		if (task == null) {
			task = new UpdateTimerTask(baseHandler, 5);
		}
		// The reload happens on the first resume after a launch with LOAD_TYPE true; clearing the
		// flag stops later resumes from reloading again.
		if (isReload) {
			KLog.e("reload 重新加载");
			webView.reload();
			isReload = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (task != null) {
			task.stop();
			task = null;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private String getUserAgent() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return (new WebView(this)).getSettings().getUserAgentString();
		} else {
			return WebSettings.getDefaultUserAgent(this);
		}
	}

	/**
	 * 调用文件选择返回的值
	 */
	public ValueCallback<Uri> mUploadMessage;

	/**
	 * Lollipop-and-later chooser callback, answered in the REQUEST_SELECT_FILE case and then
	 * nulled so it is answered only once.
	 */
	public ValueCallback<Uri[]> uploadMessage;

	private VideoComponent videoComponet;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case catches its own exceptions, so a missing extra or a bad result only logs a
		// stack trace.
		switch (requestCode) {
		// 银联支付结果回调
		case ResultConstant.PAY_BY_UNIONPAY:
			try {
				Log.e("upaymsg", "调用银联支付结果回调");
				Log.e("upaymsg", "requestCode:" + requestCode + ",resultCode"
						+ resultCode);
				// pay_result "success" (any case) sends JS callback type "13" with text "0",
				// "fail" sends text "1", "cancel" only shows a toast; any other value shows an
				// empty toast.
				if (data != null) {
					String msg = "";
					String payResult = data.getExtras().getString("pay_result");
					JsCallBackParam param = new JsCallBackParam();
					param.setType("13");
					if (payResult.equalsIgnoreCase("success")) {
						param.setText("0");
						callBackFunction(param);
						msg = "支付成功！";
					} else if (payResult.equalsIgnoreCase("fail")) {
						param.setText("1");
						callBackFunction(param);
						msg = "支付失败！";
					} else if (payResult.equalsIgnoreCase("cancel")) {
						msg = "用户取消了支付";
					}
					ToastUtils.showToast(this, msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 100:
			try {
				if (resultCode == RESULT_OK) {
					String mediaFilePath = SharedPreferencesUtils
							.getInstance(this)
							.getString("media.file.path", "")
							.replaceFirst("file:///", "/").trim();
					ChooseBitmapComponent.uploadFile(this, baseHandler, "8",
							mediaFilePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Answering with a null uri on cancel or error tells the page nothing was chosen; the
		// callback is nulled because it may be answered only once.
		case ResultConstant.FILECHOOSER_RESULTCODE:
			try {
				Uri uri = null;
				if (data != null && resultCode == RESULT_OK) {
					uri = data.getData();
				}

				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 300:
			try {
				if (resultCode == RESULT_OK && null != data) {
					Uri selectedImage = data.getData();

					// Request 300 resolves the picked content URI to a file path through the
					// MediaStore DATA column; the finally block closes the cursor even when the
					// column lookup throws.
					Cursor cursor = getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					try {
						cursor.moveToFirst();

						String path = cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						ChooseBitmapComponent.uploadFile(this, baseHandler, "8", path);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 文件上传
		case ResultConstant.REQUEST_SELECT_FILE:
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (requestCode != ResultConstant.REQUEST_SELECT_FILE || uploadMessage == null) {
						return;
					}
					// parseResult turns the result code and Intent into a Uri array, or null when
					// the user cancelled.
					uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams
							.parseResult(resultCode, data));
					uploadMessage = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_LOGIN_SHANLB:
			try {
				if (resultCode == RESULT_OK) {
					// On successful login, a user for whom getUserTag is true is sent to a new
					// browser on the getXBossUrlToLocal page and this one finishes; otherwise the
					// register page loads here; a cancelled login finishes.
					if (UserUtils.getUserTag(this)) {
						url = RequestUrl.getXBossUrlToLocal(this);
						IntentUtils.go2Browser(this, AppConstant.getIP() + url);
						finish();
					} else {
						loadWebViewByUrl(webView, AppConstant.getIP()
								+ RequestUrl.getRegisterXBoss(this));
					}
				} else {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_LOGIN_GOBACK:
			try {
				if (resultCode == RESULT_OK) {
					// Returns to the page recorded with its login key by the js_login_back
					// message.
					loadWebViewByUrl(webView, loginBackUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 刷新
		case ResultConstant.RESULT_TYPE_NEW_BROWSER_RELOAD:
			try {
				webView.reload();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_LOGIN_IFLASHBUY:
			try {
				IntentUtils.go2MyIflashbuy(this);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_ADDRESS:
			try {
				KLog.e("增加地址回调");
				// Unlike the login case, the recorded page is reloaded whatever resultCode the
				// address screen returned.
				loadWebViewByUrl(webView, loginBackUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_NEW_BROWSER:
			if (resultCode == RESULT_OK) {
				try {
					webView.reload();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// sku 执行bottom 方法
		case ResultConstant.RESULT_TYPE_SKU_TO_SHOPCAR:
			if (resultCode == RESULT_OK) {
				try {
					// The SKU screen returns a script fragment that is run in this page as a
					// javascript: URL.
					String str = data
							.getStringExtra(SkuBrowserActivity.sku_bottom_param);
					loadWebViewByUrl(webView, "javascript:" + str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case 500:
			try {
				if (resultCode == RESULT_OK) {
					// Request 500 crops the saved media file to a square temp "crop" file; the
					// cropper answers with Crop.REQUEST_CROP below.
					SharedPreferencesUtils sp = SharedPreferencesUtils
							.getInstance(this);
					String mediaFilePath = sp.getString("media.file.path", "");
					Uri uri_source = Uri.parse(mediaFilePath);
					Crop.of(uri_source,
							Uri.fromFile(FileUtils.getTempImageFile("crop")))
							.asSquare().start(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Crop.REQUEST_CROP:
			try {
				if (resultCode == RESULT_OK) {
					// A successful crop uploads the temp file with type "7"; result code 404
					// carries an error that Crop.getError reads for the toast.
					String filePath = FileUtils.getTempImageFile("crop").getPath();
					ChooseBitmapComponent.uploadFile(this, baseHandler, "7",
							filePath);
				} else if (resultCode == 404) {
					Toast.makeText(this, Crop.getError(data).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case Crop.REQUEST_PICK:
			try {
				// A picked image is passed straight to the square cropper, which again reports
				// back through Crop.REQUEST_CROP.
				if (resultCode == RESULT_OK) {
					Uri cropUri = Uri.fromFile(FileUtils.getTempImageFile("crop"));
					Crop.of(data.getData(), cropUri).asSquare().start(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ResultConstant.RESULT_TYPE_LOGIN_MALL:
			try {
				IntentUtils.go2Home(this);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Target page URL, filled in by initWebView and possibly rewritten by initUrl or the login
	 * result case.
	 */
	protected String url = "";
	/**
	 * Page to return to after the login or address screens, with the login key added by
	 * RequestUrl.getUrlAddLoginsKey.
	 */
	protected String loginBackUrl = "";
	/**
	 * URL of the page that last showed a right title button; dialogDiss hides the button once a
	 * different page finishes loading, unless isTitleRightShow is set.
	 */
	protected String btnTitleRightUrl = "";
	protected boolean isTitleRightShow = false;

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every branch is inside one try, so a wrong msg.obj type is logged instead of thrown; the
		// method returns false in every case.
		try {

			switch (msg.what) {
			case R.id.browser_shouldOverrideUrlLoading:
				IntentUtils.go2Browser(this, msg.obj.toString());
				break;
			case R.id.js_show_code_dialog:
				JsCallBackParam codeDialogParam = (JsCallBackParam) msg.obj;
				InputRegisterCodeDialog.creatDialog(this, baseHandler, codeDialogParam);
				break;
			case R.id.js_show_number_dialog:
				JsCallBackParam numberDialogParam = (JsCallBackParam) msg.obj;
				InputNumberDialog.creatDialog(this, baseHandler, numberDialogParam);
				break;
			case R.id.js_show_password_dialog:
				JsCallBackParam passwordDialogParam = (JsCallBackParam) msg.obj;
				InputPasswordDialog.creatDialog(this, baseHandler, passwordDialogParam);
				break;
			case R.id.js_show_pickerdate_dialog:
				JsCallBackParam dateDialogParam = (JsCallBackParam) msg.obj;
				InputDatePickerDialog.creatDialog(this, baseHandler, dateDialogParam);
				break;
			case R.id.js_add_address:
				KLog.e("webview 添加或修改地址");
				// The current page is recorded for the return and the WebView steps back first, so
				// after the address screen RESULT_TYPE_ADDRESS reloads the recorded page.
				loginBackUrl = RequestUrl.getUrlAddLoginsKey(this,
						webView.getUrl());
				if (webView.canGoBack()) {
					KLog.e("webview 回退");
					webView.goBack();
				} else {
					webView.clearHistory();
					webView.removeAllViews();
					KLog.e("webview 不可以回退");
				}
				IntentUtils.go2AddAddr(this, (Item) msg.obj);
				break;
			case R.id.js_webview_goback:
				webView.goBack();
				break;
			case R.id.js_webview_clear_history:
				webView.clearHistory();
				if (handleBottomMenu) {
					handleBottomMenu = false;
				}
				break;
			case R.id.js_update_shopcar_number:
				// msg.obj holds a boxed Integer, unboxed by this cast.
				int number = (int) msg.obj;
				UserUtils.setShopCarNum(this, number);
				showShopCarNum(number);
				break;
			case R.id.js_choose_pay:
				enterChoosePay = true;
				break;
			case R.id.js_login_back:
				loginBackUrl = RequestUrl.getUrlAddLoginsKey(this,
						webView.getUrl());
				if (webView.canGoBack()) {
					KLog.e("webview 回退");
					webView.goBack();
				} else {
					webView.clearHistory();
					KLog.e("webview 不可以回退");
				}
				IntentUtils.go2LoginToGoback(this);
				break;
			case R.id.js_callback_function:
				JsCallBackParam funtion = (JsCallBackParam) msg.obj;
				callBackFunction(funtion);
				break;
			case R.id.js_show_right_button_callBackFunction:
				// The button shows the param's name and, when tapped, sends the same param back to
				// the page through callBackFunction.
				final JsCallBackParam buttonParam = (JsCallBackParam) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(buttonParam.getName());
				getButtonRight().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								callBackFunction(buttonParam);
							}
						});
				break;
			case R.id.js_show_right_button_share:
				final Share share = (Share) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				setImageRightVisibility(View.VISIBLE);
				setImageRightImageResource(R.drawable.btn_share_selector);
				getImageViewRight().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IntentUtils.go2Share(ABrowserActivity.this,
										share);
							}
						});
				break;
			case R.id.js_load_javascript:
				JsCallBackParam scriptParam = (JsCallBackParam) msg.obj;
				loadWebViewByUrl(webView, "javascript:" + scriptParam.getText());
				break;
			case R.id.js_show_right_button_action:
				final JsCallBackParam actionButtonParam = (JsCallBackParam) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(actionButtonParam.getName());
				getButtonRight().setBackgroundResource(
						R.drawable.btn_pink_selector);
				getButtonRight().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The click posts the script load to baseHandler rather than
								// loading it inside the click callback.
								baseHandler.post(new Runnable() {
									@Override
									public void run() {
										loadWebViewByUrl(
												webView,
												"javascript:"
														+ actionButtonParam.getText());
									}
								});
							}
						});
				break;
			case R.id.js_show_right_button_url:
				final JsCallBackParam urlButtonParam = (JsCallBackParam) msg.obj;
				btnTitleRightUrl = webView.getUrl();
				getButtonRight().setVisibility(View.VISIBLE);
				getButtonRight().setText(urlButtonParam.getName());
				getButtonRight().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The video flag is set before each in-page navigation, as the
								// back-key and title-left paths also do.
								if (videoComponet != null) {
									videoComponet.setIsOpenNewUrl(true);
								}
								loadWebViewByUrl(webView, urlButtonParam.getText());
							}
						});
				break;
			case R.id.js_upload_file_failed:
				Toast.makeText(this, R.string.upload_file_to_exception,
						Toast.LENGTH_SHORT).show();
				break;

			case R.id.js_show_xboss_share:
				Share xboss = (Share) msg.obj;
				IntentUtils.go2Share(this, xboss, true);
				break;
			case R.id.js_show_upload_dialog: {
				// Only the string "1" selects the camera; null or any other value opens the
				// non-camera chooser.
				boolean isCamera = false;
				if (msg.obj != null) {
					if (msg.obj.toString().equals("1")) {
						isCamera = true;
					} else {
						isCamera = false;
					}
				} else {
					isCamera = false;
				}

				ChooseBitmapComponent.create(this, isCamera);
			}
				break;
			case R.id.dialogShow:
				showProgress();
				// Start time for the update_time timeout check.
				startLoadingTime = System.currentTimeMillis();
				break;
			case R.id.dialogDiss:
				dismissProgress();
				// This local url shadows the field and holds the page that just finished loading.
				String url = webView.getUrl();
				if (getButtonRight() != null && url != null
						&& !url.equals(btnTitleRightUrl)) {
					if (!isTitleRightShow) {
						getButtonRight().setVisibility(View.GONE);
						setImageRightVisibility(View.GONE);
					}
				}
				break;
			case R.id.update_time:
				long currentTimeMillis = System.currentTimeMillis();
				// netWaite is milliseconds since the last dialogShow; above 50% progress the
				// spinner closes, otherwise after 20000 ms at under 50% the WebView steps back and
				// shows the asset error page, e.g. 21000 ms at 30% shows the error page while
				// 21000 ms at 60% only closes the spinner.
				long netWaite = currentTimeMillis - startLoadingTime;
				if (webView.getProgress() > 50) {
					dismissProgress();
				} else {
					// 加载超过20秒仍未过半则显示错误页
					if (netWaite > 20000L) {
						dismissProgress();
						if (webView.getProgress() < 50) {
							webView.goBack();
							loadWebViewByUrl(webView,
									"file:///android_asset/error.html");
						}
					}
				}
				break;
			// show时判断 按钮所在地，做对应的显示
			case R.id.refreshTitle:
				setTitle(msg.obj.toString());
				if (handleBottomMenu) {
					// Only titles received by the Chrome client count; with back history the
					// go-back button shows and the bottom menu hides, and without history the
					// reverse, before the layout is rebuilt.
					if (msg.arg1 == WebChromeClientUtil.FROM_CHROME_CLIENT && msg.arg2 == WebChromeClientUtil.TITLE_RECEIVED) {
						if (webView.canGoBack()) {
							btnGoback.setVisibility(View.VISIBLE);
							hasBottomMenu = false;
						} else {
							btnGoback.setVisibility(View.GONE);
							hasBottomMenu = true;
						}
						setMenuBarLayout();
					}
				}
				break;

			case R.id.dowm_video:
				if (videoComponet != null) {
					videoComponet.downVideo(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private long startLoadingTime = 0;

	/**
	 * Synchronized; null WebViews and empty URLs are ignored, only http and https URLs get the
	 * login key, and javascript: and file: URLs pass unchanged. A non-null WebView always passes
	 * the instanceof check, so the load goes through WebviewInstrumentation.loadUrl.
	 */
	public synchronized void loadWebViewByUrl(WebView webView, String url) {
		if (webView == null || TextUtils.isEmpty(url)) {
			return;
		}

		if (url.startsWith("http:") || url.startsWith("https:")) {
			url = RequestUrl.getUrlAddLoginsKey(this, url);
		}

		KLog.e("访问的url:" + url);
		if (!(webView instanceof WebView)) {
			webView.loadUrl(url);
		} else {
			WebviewInstrumentation.loadUrl(webView, url);
		}
	}

	/**
	 * Builds the argument list as the unquoted type followed by quoted dataType and text, each
	 * skipped when equal to ""; type "13", dataType "" and text "0" yield
	 * javascript:callBackFunction(13,'0').
	 */
	protected void callBackFunction(JsCallBackParam param) {
		try {
			String params = "";
			if (!"".equals(param.getType())) {
				params = param.getType();
			}
			if (!"".equals(param.getDataType())) {
				params = params + ",'" + param.getDataType() + "'";
			}
			if (!"".equals(param.getText())) {
				params = params + ",'" + param.getText() + "'";
			}
			final String callBackParam = params;
			if (baseHandler != null && webView != null) {
				// Posting to baseHandler runs the script load through the handler even when the
				// caller is on another thread.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						loadWebViewByUrl(webView, "javascript:callBackFunction("
								+ callBackParam + ")");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void
			onDestroy() {

		super.onDestroy();
		if (webView != null) {
			// Loading stops at once, but history clearing and destroy wait for the zoom-controls
			// timeout on a Timer and are posted back to baseHandler; the timer cancels itself
			// after its single run.
			webView.stopLoading();
			try {
				long delay = ViewConfiguration.getZoomControlsTimeout();
				final Timer destroyTimer = new Timer();
				destroyTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							if (videoComponet != null) {
								videoComponet.setIsOpenNewUrl(true);
							}
							baseHandler.post(new Runnable() {
								@Override
								public void run() {
									webView.clearHistory();
									webView.destroy();
								}
							});
						} catch (Exception e) {
							Log.e(TAG, e.getMessage());
						} finally {
							destroyTimer.cancel();
						}
					}
				}, delay);

			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With back history and no error page showing, a URL containing "tp=" is parsed from tp=
		// onward by StringUtil.parseParams; when rt is present ListTypeListener.goBack receives tp
		// and rt, then the activity finishes. Other URLs step back in the WebView, and the listed
		// payment host instead opens the order page and finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()
				&& webView.getUrl().indexOf("error.html") == -1) {

			if (webView.getUrl().indexOf(
					"ibsbjstar.ccb.com.cn/app/B2CMain") <= 0) {
				if (webView.getUrl().indexOf("tp=") > 0) {
					String url = webView.getUrl();
					url = url.substring(url.indexOf("tp="));
					Map<String, Object> map = StringUtil.parseParams(url);
					if (map.get("rt") != null) {
						ListTypeListener.goBack(ABrowserActivity.this,
								(String) map.get("tp"), (String) map.get("rt"));
					}
					finish();
					return false;
				} else {
					if (videoComponet != null) {
						videoComponet.setIsOpenNewUrl(true);
					}
					webView.goBack();
					return true;
				}
			} else {
				IntentUtils
						.go2Browser(
								this,
								AppConstant.getIP()
										+ "/iflashbuy/rest/order/getNoPay");
				finish();
			}
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Without back history, coming from the shopping cart after choosing payment returns
			// to the cart, flagged true when also from the index; otherwise the activity finishes.
			if (enterChoosePay && comeformshopCar) {
				if (comeformIndex) {
					IntentUtils.go2ShopCar(this, true);
				} else {
					IntentUtils.go2ShopCar(this);
				}
			} else {
				finish();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onClickTitleLeft(View v) {
		// Mirrors the back key, but also opens My iflashbuy when tp is not "1" and rt contains the
		// getNoPay order path, before handing tp and rt to ListTypeListener.goBack.
		if (webView.canGoBack()
				&& webView.getUrl().indexOf("error.html") == -1) {
			if (webView.getUrl().indexOf(
					"ibsbjstar.ccb.com.cn/app/B2CMain") > 0) {
				IntentUtils
						.go2Browser(
								this,
								AppConstant.getIP()
										+ "/iflashbuy/rest/order/getNoPay");
				finish();
			} else {
				if (webView.getUrl().indexOf("tp=") > 0) {
					String url = webView.getUrl();
					url = url.substring(url.indexOf("tp="));
					Map<String, Object> map = StringUtil.parseParams(url);
					String type = (String) map.get("tp");
					String rt = (String) map.get("rt");
					if (!"1".equals(type)) {
						if (rt != null && rt.contains("rest/order/getNoPay")) {
							IntentUtils.go2MyIflashbuy(this);
						}
					}
					if (rt != null) {
						ListTypeListener.goBack(ABrowserActivity.this, type, rt);
					}
					finish();
				} else {
					if (videoComponet != null) {
						videoComponet.setIsOpenNewUrl(true);
					}
					webView.goBack();
				}
			}
		} else {
			// Without back history, shopping-cart visits return to the cart unless they did not
			// start from the index, in which case the activity only finishes.
			if (comeformshopCar) {
				if (comeformIndex && enterChoosePay) {
					IntentUtils.go2ShopCar(this, true);
				} else if (!comeformIndex) {
					finish();
				} else {
					IntentUtils.go2ShopCar(this);
				}
			} else {
				finish();
			}
		}

	}

	/**
	 * Downloads are not saved by the WebView; the URL is handed to whatever activity handles
	 * ACTION_VIEW for it.
	 */
	class MyDownloadStart implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
