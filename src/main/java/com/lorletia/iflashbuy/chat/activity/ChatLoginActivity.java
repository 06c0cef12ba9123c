/*
 * Signs the current user into chat and then opens the chat page chosen by the "chat_type" extra,
 * showing only a progress dialog meanwhile. When the application is not yet logged in, a worker
 * thread posts the user id to the chat server to fetch the chat jid and password. It then checks
 * whether that account is registered with EaseModule, registers it if not, and logs in. When the
 * application is already logged in, that chain is skipped. A successful login, or the
 * already-logged-in case, goes through assignCustomer, which for types "4" and "6" first looks up
 * the enterprise chat account, and then pageFlow starts the target page; failures show a toast and
 * finish the activity.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.lorletia.iflashbuy.IPConfig;
import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.OrderItem;
import com.lorletia.iflashbuy.chat.request.RequestChatUrl;
import com.lorletia.iflashbuy.chat.utils.ChatIntentUtils;
import com.lorletia.iflashbuy.chat.utils.ErrorLogToService;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.ease.callback.EaseLoginCallback;
import com.lorletia.iflashbuy.ease.callback.EaseRegCallback;
import com.lorletia.iflashbuy.ease.callback.EntInfoCallback;
import com.lorletia.iflashbuy.ease.callback.IsEaseRegisterCallback;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.module.flashbuy.R;
import com.maa.android.agent.instrumentation.Instrumented;
import com.albetor.sdk.instrumentation.HttpInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Instrumented
public class ChatLoginActivity extends BaseActivity {

	/**
	 * Built by chatLogin and read by getMyJid on the worker thread, so chatLogin must set it
	 * before the thread starts.
	 */
	private RequestParam param;
	/**
	 * Enterprise chat account set by onEntInfoSuc for types "4" and "6"; toProductPage and
	 * toShopsPage pass it on, and for other types it stays empty.
	 */
	private String jid = "";
	/**
	 * Unified request built in getMyJid and posted by requestMyJid as the "para" form value.
	 */
	private JSONObject jsonObject;

	public enum LoginState {
		NONE, LOGINING, SUCCESS, FAILED
	}

	/**
	 * Set to LOGINING when loginEase starts, to SUCCESS on login success and back to NONE on login
	 * failure.
	 */
	public LoginState loginState = LoginState.NONE;

	private static final String tag = "ChatLoginActivity";
	/**
	 * Chat jid and password taken from the server reply by requestMyJid, then used to check
	 * registration, register, log in and tag error reports.
	 */
	public String mejid = "", chatPwd = "";

	@Override
	public View initContentView() {
		return LayoutInflater.from(this).inflate(R.layout.chat_activity_login, null, false);
	}

	@Override
	public void handlerCreate() {
		// Root and content backgrounds are made transparent, so the activity shows nothing but its
		// progress dialogs before it finishes.
		rlRoot.setBackgroundColor(Color.parseColor("#00000000"));
		setContentBackgroundColor(Color.TRANSPARENT);
		// The application-wide flag set in loginEase decides whether the server lookup and login
		// are needed; when it is already true the page is opened directly.
		if (!((SGApplication) getApplication()).isChatIsLogin()) {
			showProgress(getString(R.string.chat_logining));
			chatLogin();
		} else {
			assignCustomer();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Also closes any dialog still showing when the activity stops, such as the one shown by
		// assignCustomer before it finishes.
		dismissProgress();
	}

	/**
	 * 聊天登录
	 */
	private void chatLogin() {
		// A fresh request each time; getMyJid reads it from the worker thread started below.
		param = new RequestParam();
		String userId = UserUtils.getUserId(getApplicationContext());
		param.setCustomerId(userId);
		param.setMethod("getUserInfo");

		// The network call runs off the UI thread; its results reach the UI through runOnUiThread
		// in loginEase and loginFail.
		startThread();
	}

	protected void loginEase() {
		loginState = LoginState.LOGINING;
		EaseModule.INS.login(mejid, chatPwd, new EaseLoginCallback() {
			@Override
			public void onLoginSuc() {
				// The flag, the chat service start and assignCustomer are moved onto the main
				// thread, since the callback may arrive elsewhere.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginState = LoginState.SUCCESS;
						((SGApplication) getApplicationContext()).setChatIsLogin(true);
						UserUtils.startChatService(ChatLoginActivity.this);
						dismissProgress();
						assignCustomer();
					}
				});
			}

			@Override
			public void onLoginFail() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Clearing the flag means a later launch runs the whole lookup and login
						// again.
						loginState = LoginState.NONE;
						((SGApplication) getApplicationContext()).setChatIsLogin(false);
						Log.i(tag, "------>connect:" + IPConfig.openfire_host + ",jid" + mejid + ":登录失败");
						dismissProgress();
						// RESULT_CANCELED tells the caller that no chat page was opened; the
						// failure is then reported with the current mejid through logError.
						setResult(RESULT_CANCELED);
						ToastUtils.showToast(ChatLoginActivity.this, "聊天登录失败");
						finish();
						logError("登录失败", "登录失败");
					}
				});
			}
		});
	}

	private void assignCustomer() {
		// Only types "4" and "6" need the enterprise account: for example, chat_type "4" with an
		// entId fetches the account into jid for toProductPage, while "2" goes straight to
		// pageFlow.
		String chatType = getIntent().getExtras().getString("chat_type");
		if (TextUtils.equals(chatType, "4") || TextUtils.equals(chatType, "6")) {
			String entId = getIntent().getExtras().getString("entId");
			showProgress(getString(R.string.chat_service));
			EaseModule.INS.getEntInfoReq(entId, new EntInfoCallback() {
				@Override
				public void onEntInfoSuc(String chatType, Data data) {
					ChatLoginActivity.this.jid = data.getAccount();
					// finish() only marks the activity to close, so pageFlow below still runs and
					// starts the next page from this activity's extras.
					finish();
					pageFlow();
				}

				@Override
				public void onEntInfoFail(String msg) {
					dismissProgress();
					ToastUtils.showToast(ChatLoginActivity.this, getString(R.string.fail_to_get_chat_user));
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} else {
			// Same order as the enterprise branch: this screen closes and the chosen page replaces
			// it.
			finish();
			pageFlow();
		}
	}

	private void startThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the whole jid fetch, registration check and login chain off the main
				// thread.
				getMyJid();
			}
		}).start();
	}

	/**
	 * 获取JID、pwd
	 */
	private void getMyJid() {
		// requestMyJid posts this field, so it must be built first.
		jsonObject = RequestJSONObject.getUnified(this, param);

		Map<String, String> values = new HashMap<String, String>();
		values.put("para", jsonObject.toString());

		// False means the request threw or the reply lacked jid or pwd; loginFail then closes the
		// screen.
		if (requestMyJid(RequestChatUrl.getUrl(RequestChatUrl.request_data_url))) {
			registerJudgeAndLogin();
		} else {
			loginFail();
		}
	}

	private void getJid1() {
	}

	/**
	 * POSTs the form body with a 12 s connect and 6 s read timeout, decodes the reply as UTF-8
	 * JSON and reads pwd, jid and realName. It returns true only when both jid and pwd are
	 * non-empty, after caching the user in EaseModule and saving it through UserUtils. Any
	 * exception is logged and yields false, though mejid and chatPwd keep whatever was already
	 * assigned.
	 */
	private boolean requestMyJid(final String remoteUrl) {
		boolean res = false;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			URL url = new URL(remoteUrl);
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(url);
			conn.setRequestMethod("POST");// 提交模式
			conn.setConnectTimeout(12000);// 连接超时 单位毫秒
			conn.setReadTimeout(6000);// 读取超时 单位毫秒
			conn.setDoOutput(true);// 是否输入参数
			StringBuffer params = new StringBuffer();
			// The JSON is appended as is, so the body is exactly para= followed by the JSON text.
			params.append("para").append("=").append(jsonObject.toString());
			byte[] bypes = params.toString().getBytes();
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bypes);// 输入参数
			} finally {
				out.close();
			}
			inStream = conn.getInputStream();
			String text = new String(readInputStream(inStream), "utf-8");
			Log.e("hhl", "result length = " + text.length());
			// This local shadows the request field of the same name; only the reply is parsed
			// here.
			JSONObject jsonObject = new JSONObject(text);
			chatPwd = jsonObject.optString("pwd");
			mejid = jsonObject.optString("jid");
			String realName = jsonObject.optString("realName");
			// optString gives "" for a missing key, so a reply without either field fails this
			// check.
			if (!(TextUtils.isEmpty(chatPwd) || TextUtils.isEmpty(mejid))) {
				EaseModule.INS.putChatEntUser(mejid, realName);
				UserUtils.saveChatUserInfo(this, mejid, chatPwd, realName);
				res = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("hhl1019", " MalformedURLException ");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("hhl1019", " UnsupportedEncodingException ");
		} catch (ProtocolException e) {
			e.printStackTrace();
			Log.e("hhl1019", " ProtocolException ");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("hhl1019", " IOException ");
		} catch (Exception e) {
			Log.e("hhl1019", " Exception ,e = " + e.getMessage());
			e.printStackTrace();
		} finally {
			// The stream is closed here as well as in readInputStream, and the connection is
			// released on every path.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	/**
	 * 从输入流中获取字节数组
	 */
	public byte[] readInputStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		byte[] data = bout.toByteArray();
		bout.close();
		inputStream.close();

		return data;
	}

	/**
	 * A registered mejid logs in at once; an unregistered one is first registered with chatPwd and
	 * logs in only if that succeeds, while a registration error goes to loginFail.
	 */
	private void registerJudgeAndLogin() {

		EaseModule.INS.isEaseRegister(mejid, new IsEaseRegisterCallback() {

			@Override
			public void onEaseRegisterSuc() {
				loginEase();
			}

			@Override
			public void onEaseRegisterFail() {
				/**
				 * register
				 */
				EaseModule.INS.register(mejid, chatPwd, new EaseRegCallback() {

					@Override
					public void onRegisterSuc() {
						// 注册成功后，进行登陆
						loginEase();
					}

					@Override
					public void onRegisterFail(String error) {
						loginFail();
					}

				});
			}
		});
	}

	private void loginFail() {
		// Called from the worker thread by getMyJid, so the dialog, toast and finish are posted to
		// the main thread; unlike onLoginFail, it sets no result and sends no error log.
		runOnUiThread(new Runnable() {

			public void run() {
				dismissProgress();
				ToastUtils.showToast(ChatLoginActivity.this, "登录失败");
				finish();
			}

		});
	}

	@Override
	protected void customOnClick(View view) {

	}

	/**
	 * Dispatches on chat_type: "0" opens chat home with the int "type" extra, "3" circle, "4"
	 * product, "6" shops, "2" order, "5" the flash buy chat, and any other non-empty value a
	 * friend chat. A null or empty type, or missing extras, opens nothing.
	 */
	private void pageFlow() {
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		String chatType = getIntent().getExtras().getString("chat_type");

		if (!TextUtils.isEmpty(chatType)) {
			if ("0".equals(chatType)) {
				ChatIntentUtils.go2ChatHome(this, getIntent().getExtras().getInt("type"));
			} else if ("3".equals(chatType)) {
				toCirclePage();
			} else if ("4".equals(chatType)) {
				toProductPage();
			} else if ("6".equals(chatType)) {
				toShopsPage();
			} else if ("2".equals(chatType)) {
				toOrderPage();
			} else if ("5".equals(chatType)) {
				toFlashMMPage();
			} else {
				toFriendsPage();
			}
		}
	}

	/**
	 * 登录错误日志发送
	 */
	private void logError(String sysError, String suggest) {
		// Reports with type "1" and the current mejid, handing the map to ErrorLogToService to
		// send.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("jid", mejid);
		map.put("sysError", sysError);
		map.put("type", "1");
		map.put("suggest", suggest);
		ErrorLogToService errorLogToService = new ErrorLogToService(this, map);
		errorLogToService.sendData();
	}

	private void toCirclePage() {
		ChatIntentUtils.go2Circle(this, getIntent().getExtras().getString("jid"),
				getIntent().getExtras().getString("chat_name"),
				getIntent().getExtras().getString("head_url"));
	}

	/**
	 * Passes entId, display name, brand id and the ProductItem serialized under "item.key", plus
	 * jid from the enterprise lookup.
	 */
	private void toProductPage() {
		String entId = getIntent().getExtras().getString("entId");
		String entName = getIntent().getExtras().getString("chat_name");
		String entCode = getIntent().getExtras().getString("chat_brandid");
		ProductItem productItem = (ProductItem) getIntent().getExtras().getSerializable("item.key");
		ChatIntentUtils.go2CustomChatProduct(this, entId, entCode, entName, productItem, jid);
	}

	/**
	 * Same "item.key" extra, read here as an Item, together with the enterprise jid.
	 */
	private void toShopsPage() {
		ChatIntentUtils.go2CustomChatShops(this, getIntent().getExtras().getString("entId"),
				getIntent().getExtras().getString("chat_name"),
				(Item) getIntent().getExtras().getSerializable("item.key"),
				jid);
	}

	/**
	 * No jid is passed; the order page gets the entId, the name and the serialized OrderItem.
	 */
	private void toOrderPage() {
		ChatIntentUtils.go2CustomChatOrder(this, getIntent().getExtras().getString("entId"),
				getIntent().getExtras().getString("chat_name"),
				(OrderItem) getIntent().getExtras().getSerializable("item.key"));
	}

	/**
	 * getBoolean gives false when "isCustom" is missing.
	 */
	private void toFriendsPage() {
		ChatIntentUtils.go2Chat(this, getIntent().getExtras().getString("jid"),
				getIntent().getExtras().getString("chat_name"),
				getIntent().getExtras().getBoolean("isCustom"));
	}

	private void toFlashMMPage() {
		ChatIntentUtils.go2ChatToFlashbuy(this, getIntent().getExtras().getString("jid"),
				getIntent().getExtras().getString("chat_name"));

	}
}
