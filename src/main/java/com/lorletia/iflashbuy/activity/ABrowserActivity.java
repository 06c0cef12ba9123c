/*
 * An abstract activity that hosts an SGWebView page and connects it to native screens, dialogs and
 * payment or image results. onCreate picks the page URL from the intent data (a serialized Item)
 * or from the extras, then adds device query parameters. initWebView must run after the layout
 * that holds llyt_progress and webview is set, because handleMessage uses llytLoading and webView
 * directly. The web clients and the "Global" bridge post to the shared handler, which drives the
 * loading overlay, the timeout, a page-defined header button, dialogs and uploads.
 * onActivityResult sends results back to the page through callBackFunction, and back navigation
 * follows the same branches for the header button and the hardware key.
 */
package com.lorletia.iflashbuy.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.component.ChooseBitmapComponent;
import com.lorletia.iflashbuy.impl.IMMessageImpl;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.pojo.Upomp;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.StringUtil;
import com.lorletia.iflashbuy.utils.UpdateTimerTask;
import com.lorletia.iflashbuy.utils.browser.JSUploadFile;
import com.lorletia.iflashbuy.utils.browser.JsToBrowser;
import com.lorletia.iflashbuy.utils.browser.WebChromeClientUtil;
import com.lorletia.iflashbuy.utils.browser.WebViewClientUtil;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.xmlparse.UpompHandler;
import com.lorletia.iflashbuy.widget.ConfirmDialog;
import com.lorletia.iflashbuy.widget.InputDatePickerDialog;
import com.lorletia.iflashbuy.widget.InputNumberDialog;
import com.lorletia.iflashbuy.widget.SGWebView;
import com.lorletia.module.flashbuy.R;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public abstract class ABrowserActivity extends BaseActivity {
	/**
	 * Extras key that onCreate reads for the page URL; the Item comes from the same bundle under
	 * "item.key".
	 */
	public static final String LOAD_URL = "url";
	protected String url = "";
	protected Item item;
	protected LinearLayout llytLoading;
	protected SGWebView webView;
	/**
	 * URL of the page that showed btnUserDefined; when a later load finishes on a different URL,
	 * the button is hidden unless btnUserDefinedisShow is true.
	 */
	protected String btnUserDefinedUrl = "";
	protected boolean btnUserDefinedisShow = false;
	/**
	 * Set to true before going back in the WebView, before a button-driven URL load and during
	 * teardown; nothing in this class sets it back to false.
	 */
	protected boolean isBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取、解析参数
		Bundle bundle = getIntent().getExtras();
		// Intent data takes priority over the extras: its string form is deserialized by
		// BaseHelper.string2Object into an Item, and getUrl on that Item gives the page.
		Uri uri = getIntent().getData();
		if (uri != null && !"".equals(uri)) {
			String param = uri.toString();
			item = (Item) BaseHelper.string2Object(param);
			url = item.getUrl();
		} else if (bundle != null) {
			url = bundle.getString(LOAD_URL);
			item = (Item) bundle.getSerializable("item.key");
		}
		if (url != null && url.indexOf("file://") < 0) {
			if (url != null && url.indexOf("?") > 0) {
				url += "&imei="
						+ URLEncoder
								.encode(((ApplicationUtil) getApplication())
										.getImei()) + "&version="
						+ "5.5.7";
			} else {
				url += "?imei="
						+ URLEncoder
								.encode(((ApplicationUtil) getApplication())
										.getImei()) + "&version="
						+ "5.5.7";
			}
		}
	}

	protected void initWebView() {
		llytLoading = (LinearLayout) findViewById(R.id.llyt_progress);
		// 初始化webView
		webView = (SGWebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(false);
		// Both clients and the JS bridge get the shared handler, so page events arrive as messages
		// in handleMessage; page scripts reach the bridge as window.Global.
		webView.setWebChromeClient(new WebChromeClientUtil(this, handler));
		webView.setWebViewClient(new WebViewClientUtil(handler));
		webView.addJavascriptInterface(new JsToBrowser(this, handler), "Global");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SGWebView.enablePlatformNotifications();
		// A new UpdateTimerTask is created on each resume, and onPause stops and clears it, so
		// pause and resume cycles do not pile up running tasks.
		task = new UpdateTimerTask(handler, 5);
	}

	@Override
	protected void onStop() {
		super.onStop();
		SGWebView.disablePlatformNotifications();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (task != null) {
			task.stop();
			task = null;
		}
	}

	private UpdateTimerTask task = null;
	/**
	 * Time of the last dialogShow message; the update_time case compares against it to detect a
	 * stalled load.
	 */
	private long startLoadingTime = 0;

	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case R.id.refreshTitle:
				if (txtTitle != null) {
					txtTitle.setText(msg.obj.toString());
				}
				break;
			case R.id.dialogDiss:
				llytLoading.setVisibility(View.GONE);
				// Local copy of the current page URL; it hides the url field within this case.
				final String url = webView.getUrl();
				if (btnUserDefined != null) {
					btnUserDefined.setClickable(true);
					// Hide the custom button when loading ends on a page other than the one that
					// showed it, unless btnUserDefinedisShow keeps it visible.
					if (url != null && !url.equals(btnUserDefinedUrl)
							&& !btnUserDefinedisShow) {
						btnUserDefined.setVisibility(View.GONE);
					}
				}
				break;
			case R.id.dialogShow:
				llytLoading.setVisibility(View.VISIBLE);
				startLoadingTime = System.currentTimeMillis();
				break;
			case R.id.update_time:
				long endTime = System.currentTimeMillis();
				// If the overlay is still visible more than 20000 ms after dialogShow, hide it;
				// when progress is also below 50, step back and load the bundled error page.
				// Example: shown at t=0, tick at t=21000 with progress 30, so goBack and then
				// error.html. Back handling below treats error.html as having no history.
				if ((endTime - startLoadingTime) > 20000L
						&& llytLoading.getVisibility() == View.VISIBLE) {
					llytLoading.setVisibility(View.GONE);
					// 做超时处理
					if (webView.getProgress() < 50) {
						webView.goBack();
						webView.loadUrl("file:///android_asset/error.html");
					}
				}
				break;
			case R.id.browser_shouldOverrideUrlLoading:
				IntentUtils.go2Browser(this, msg.obj.toString());
				break;
			// 整合页面批量的回调方法至一个回调方法
			case R.id.js_callback_function: {
				final JsCallBackParam param1 = (JsCallBackParam) msg.obj;
				callBackFunction(param1);
			}
				break;
			// 由JS来具体定义所点的按钮、按钮上的显示文字、此按钮所在页面的URL、按钮的行为
			case R.id.js_show_button_action: {
				final JsCallBackParam param = (JsCallBackParam) msg.obj;
				btnUserDefinedUrl = webView.getUrl();
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined.setText(param.getName());
				btnUserDefined.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnUserDefined.setClickable(false);
						callBackFunction(param);
					}
				});
			}
				break;
			// 从webview中返回上一页并执行FUNCTION
			case R.id.js_show_button_funtion: {
				final JsCallBackParam funtionTmp = (JsCallBackParam) msg.obj;
				btnUserDefinedUrl = webView.getUrl();
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined.setText(funtionTmp.getName());
				btnUserDefined.setBackgroundResource(R.drawable.btn_red_element);
				// This variant also sends imgbtn_goback and paints the button red. A click runs
				// the param text as a javascript: URL, posted to the handler rather than loaded
				// inline.
				handler.sendEmptyMessage(R.id.imgbtn_goback);
				btnUserDefined.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnUserDefined.setClickable(true);
						handler.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:"
										+ funtionTmp.getText());
							}
						});
					}
				});
			}
				break;
			case R.id.js_show_button_url: {
				final JsCallBackParam tmpUrlPram = (JsCallBackParam) msg.obj;
				btnUserDefinedUrl = webView.getUrl();
				btnUserDefined.setVisibility(View.VISIBLE);
				btnUserDefined.setText(tmpUrlPram.getName());
				btnUserDefined.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The param text is loaded as a normal URL, marked as a back-style
						// navigation first.
						isBack = true;
						webView.loadUrl(tmpUrlPram.getText());
					}
				});
			}
				break;
			case R.id.js_clear_history: {
				webView.clearHistory();
			}
				break;
			case R.id.js_history_goback: {
				webView.goBack();
			}
				break;
			case R.id.js_button_userdefined_clickable: {
				if (btnUserDefinedUrl != null) {
					btnUserDefined.setClickable(true);
				}
				System.out.println("js_button_userdefined_clickable");
			}
				break;
			case R.id.js_update_trolley_number: {
				// msg.obj must be an Integer; the cart count is committed to userInfo under
				// "trolley_count".
				int count = (Integer) msg.obj;
				SharedPreferences.Editor editor = userInfo.edit();
				editor.putInt("trolley_count", count);
				editor.commit();
			}
				break;
			case R.id.js_show_uploaddialog: {
				ChooseBitmapComponent.create(this);
			}
				break;
			case R.id.js_upload_failed_msg: {
				Toast.makeText(this, R.string.upload_file_to_exception,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case R.id.js_update_chat_unReadMessage:
				JsCallBackParam param2 = (JsCallBackParam) msg.obj;
				// The unread count from IMMessageImpl replaces the param text before the param
				// goes back to the page.
				int msgCount = IMMessageImpl.getCount();
				param2.setText(String.valueOf(msgCount));
				callBackFunction(param2);
				break;
			// 对话框
			case R.id.js_show_dialog:
				JsCallBackParam param3 = (JsCallBackParam) msg.obj;
				// Each dialog gets the handler and the param so it can report its result through
				// the same message path.
				InputNumberDialog.creatDialog(this, handler, param3);
				break;
			// 对话框__date
			case R.id.js_pickerdate_didalog:
				JsCallBackParam param4 = (JsCallBackParam) msg.obj;
				InputDatePickerDialog.creatDialog(this, handler, param4);
				break;
			// confirm对话框
			case R.id.js_confirm_didalog:
				JsCallBackParam param5 = (JsCallBackParam) msg.obj;
				ConfirmDialog.creatDialog(this, handler, param5);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// path stays empty unless the query below succeeds, so request 4 still calls
		// JSUploadFile.upload, with an empty name, when the result is not OK or no cursor is
		// returned.
		String path = "";
		try {
			switch (requestCode) {
			case R.id.invoke_plug_in_umpay:
				// Only resultCode 88888 is handled. Code "0000" sends type 43 with text "0" to the
				// page, "1001" and "1002" only show the returned message, and any other code does
				// nothing.
				if (resultCode == 88888) {
					String retCode = data.getStringExtra("umpResultCode");
					String retMsg = data.getStringExtra("umpResultMessage");
					if ("1001".equals(retCode)) {
						Toast.makeText(this, retMsg, Toast.LENGTH_LONG).show();
					} else if ("1002".equals(retCode)) {
						Toast.makeText(this, retMsg, Toast.LENGTH_LONG).show();
					} else if ("0000".equals(retCode)) {
						final JsCallBackParam param = new JsCallBackParam();
						param.setType("43");
						param.setText("0");
						callBackFunction(param);
					}
				}
				break;
			case 4:
				Uri cameraPhotoUri = ChooseBitmapComponent
						.getTempCameraResultFilePath(this);
				if (resultCode == RESULT_OK) {
					// Takes column index 1 from the first row of the query on the URI from
					// getTempCameraResultFilePath.
					Cursor cursor = getContentResolver().query(cameraPhotoUri,
							null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						path = cursor.getString(1);
						cursor.close();
					}
				}
				final JsCallBackParam param = new JsCallBackParam();
				param.setType("7");
				param.setName(path);
				JSUploadFile.upload(param, handler);
				break;
			case 5:
				String imagePath = "";
				if (resultCode == RESULT_OK) {

					// With RESULT_OK but no data, the failure toast is posted. Otherwise the path
					// comes from the MediaStore DATA column, or from FileUtil.getUriFilePath when
					// the resolver returns no cursor; both paths upload with type "8".
					if (data != null) {
						ContentResolver resolver = getContentResolver();
						Uri originalUri = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						Cursor cursor = resolver.query(originalUri,
								filePathColumn, null, null, null);

						if (cursor != null) {
							try {
								cursor.moveToFirst();
								int columnIndex = cursor
										.getColumnIndex(filePathColumn[0]);
								imagePath = cursor.getString(columnIndex);
							} finally {
								cursor.close();
							}
							System.out.println("图片的路径和名字–>" + imagePath);
							final JsCallBackParam temp = new JsCallBackParam();
							temp.setType("8");
							temp.setName(imagePath);
							JSUploadFile.upload(temp, handler);
						} else {

							if (originalUri != null) {
								imagePath = FileUtil
										.getUriFilePath(originalUri);
								System.out.println("图片的路径和名字–>" + imagePath);
								final JsCallBackParam temp = new JsCallBackParam();
								temp.setType("8");
								temp.setName(imagePath);
								JSUploadFile.upload(temp, handler);
							}
						}

					} else {
						handler.sendEmptyMessage(R.id.js_upload_failed_msg);
					}
				}
				break;
			case 7:
				if (resultCode == RESULT_OK) {
					// Request 7 reloads the current page only when the result is OK.
					webView.reload();
				}
				break;
			default:
				// 支付插件返回的xml结果
				if (data != null) {
					final JsCallBackParam param1 = new JsCallBackParam();
					param1.setType("13");
					byte[] xml = data.getExtras().getByteArray("xml");
					if (xml != null) {
						try {
							if (xml.length > 0) {
								UpompHandler upHandler = new UpompHandler();
								String xmlStr = new String(xml, "utf-8");
								StringReader sr = new StringReader(xmlStr);
								InputSource is = new InputSource(sr);
								SAXParserFactory factory = SAXParserFactory
										.newInstance();
								try {
									// 禁止DOCTYPE，防止外部实体注入
									factory.setFeature(
											"http://apache.org/xml/features/disallow-doctype-decl",
											true);
								} catch (Exception ignored) {
									// 解析器不支持该特性时沿用默认设置
								}
								SAXParser parser = factory.newSAXParser();
								parser.parse(is, upHandler);
								Upomp upomp = upHandler.getUpomp();
								// Text "0" is sent only when respCode is "0000". A different code
								// or a missing Upomp gives "1", and a null respCode throws into
								// the catch below, which also sends "1".
								if (upomp != null
										&& upomp.getRespCode().equals("0000")) {
									param1.setText("0");
								} else {
									param1.setText("1");
								}
								callBackFunction(param1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							param1.setText("1");
							callBackFunction(param1);
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// With back history and not on error.html: the special payment return page opens the
		// unpaid-orders URL built from Constant.getIP() and finishes. A URL containing "tp=" is
		// handed to ListTypeListener and finishes. Any other page steps back in the WebView. With
		// no history, or on the error page, the activity simply finishes.
		if (v == btnGoback) {
			if (webView.canGoBack()
					&& (webView.getUrl().indexOf("error.html") == -1)) {
				// 建设银行回调返回
				if (webView.getUrl().indexOf(
						"ibsbjstar.ccb.com.cn/app/B2CMainB1L5") > 0) {
					IntentUtils.go2Browser(this, Constant.getIP()
							+ "/iflashbuy/rest/order/getNoPay");
					finish();
				} else if (webView.getUrl().indexOf("tp=") > 0) {
					String url = webView.getUrl();
					// Everything from "tp=" onward is parsed; for example, ".../l?x=1&tp=2&rt=3"
					// passes "tp=2&rt=3" to StringUtil.parseParams. ListTypeListener.goBack is
					// called only when an rt value is present.
					String str = url.substring(url.indexOf("tp="));
					Map<String, Object> params = StringUtil.parseParams(str);
					String tp = (String) params.get("tp");
					String rt = (String) params.get("rt");
					if (rt != null) {
						ListTypeListener.goBack(this, tp, rt);
					}
					finish();
				} else {
					isBack = true;
					webView.goBack();
				}
			} else {
				finish();
			}
		} else {
			super.onClick(v);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()
				&& (webView.getUrl().indexOf("error.html") == -1)) {
			// 建设银行回调返回
			if (webView.getUrl().indexOf(
					"ibsbjstar.ccb.com.cn/app/B2CMainB1L5") > 0) {
				IntentUtils.go2Browser(this, Constant.getIP()
						+ "/iflashbuy/rest/order/getNoPay");
				finish();
				handled = false;
			} else if (webView.getUrl().indexOf("tp=") > 0) {
				String url = webView.getUrl();
				String str = url.substring(url.indexOf("tp="));
				Map<String, Object> params = StringUtil.parseParams(str);
				String tp = (String) params.get("tp");
				String rt = (String) params.get("rt");
				if (rt != null) {
					ListTypeListener.goBack(this, tp, rt);
				}
				finish();
				handled = false;
			} else {
				isBack = true;
				webView.goBack();
				handled = true;
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Builds the argument list from the param: the type goes in unquoted, and the dataType and
	 * text are each added as quoted strings when not empty. Example: type "43", dataType "", text
	 * "0" gives javascript:callBackFunction(43,'0'). The load is posted to the handler and is
	 * skipped when the handler or webView is null.
	 */
	protected void callBackFunction(final JsCallBackParam param) {
		try {
			String tmpParam = "";
			if (!"".equals(param.getType())) {
				tmpParam = param.getType();
			}
			if (!"".equals(param.getDataType())) {
				tmpParam = tmpParam + ",'" + param.getDataType() + "'";
			}
			if (!"".equals(param.getText())) {
				tmpParam = tmpParam + ",'" + param.getText() + "'";
			}
			final String callParam = tmpParam;
			if (handler != null && webView != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:callBackFunction("
								+ callParam + ")");
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void recycleBitmap() {
		try {
			// 缩放控件超时后再销毁webView
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						isBack = true;
						if (webView != null) {
							// WebView只能在主线程中调用
							handler.post(new Runnable() {
								@Override
								public void run() {
									webView.stopLoading();
									webView.clearHistory();
									webView.destroy();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						timer.cancel();
					}
				}
			}, timeout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
