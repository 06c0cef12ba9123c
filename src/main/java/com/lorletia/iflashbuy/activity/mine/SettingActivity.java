/*
 * Builds the settings screen. Checkbox states are loaded from shared preferences when the screen
 * opens, and each click writes its new state back under the same key. Button clicks open feedback
 * or the about page, check for updates, clear the cache, or ask to confirm logout. A confirmed
 * logout posts a "delSession" request on a worker thread. A response then runs close(), which logs
 * out of the QQ or WeChat handle the user signed in with, clears the local login and finishes the
 * screen. Both SDK handles are static, so they are shared by every instance and are created only
 * while still null.
 */
package com.lorletia.iflashbuy.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.SGApplication;
import com.lorletia.iflashbuy.ease.EaseModule;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.utils.update.CheckUpdate;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.djb.library.utils.DialogHelp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 设置
 *
 */

public class SettingActivity extends BaseActivity {

	/**
	 * Set in initContentView; every preference, toast and login-state call below goes through it.
	 */
	private Context context;

	/**
	 * cbMessagePush and cbMessagePush2 move the "setting_push_dnd" flag in opposite directions.
	 * The two push layouts below swap visibility along with that flag.
	 */
	private CheckBox cbAudio, cbShake, cbMessagePush, cbMessagePush2;
	private CheckBox cbNightNoDisturb, cbMessageAudio, cbMessageShake;
	private RelativeLayout llytMessagePush;
	private LinearLayout llytShowMessagePush;
	private LinearLayout llytLogin;
	private Button btnSuggest, btnUpdate, btnAbout, btnClearCache;
	private Button btnOutLogin;
	private TextView txtVersion;

	/**
	 * Static, so a handle created by one instance is reused by later ones; close() only calls into
	 * a handle that is non-null.
	 */
	public static IWXAPI mWeixinAPI;
	public static Tencent mTencent;

	@Override
	public View initContentView() {
		context = this;
		return LayoutInflater.from(this).inflate(R.layout.activity_setting,
				null, false);
	}

	@Override
	public void handlerCreate() {
		setTitle("设置");

		// Must run before the login check, because it assigns llytLogin and btnOutLogin, which the
		// branch below hides or shows.
		initView();

		// A logged-out user sees no login area and no logout button. A logged-in user gets the SDK
		// handle for their platform created lazily, so close() has it at logout time.
		if (!UserUtils.isLogin(context)) {
			llytLogin.setVisibility(View.GONE);
			btnOutLogin.setVisibility(View.GONE);
		} else {
			// The platform string is the receiver of equals, so only an exact "qq" or "wechat"
			// match creates a handle.
			if(UserUtils.getLoginPlatform(this).equals("qq")){
				if(mTencent == null)
					mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
			}
			if(UserUtils.getLoginPlatform(this).equals("wechat")){
				if(mWeixinAPI == null) {
					mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
					mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");
				}
			}
			llytLogin.setVisibility(View.VISIBLE);
			btnOutLogin.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		// 扫描声音
		cbAudio = (CheckBox) findViewById(R.id.cb_audio);
		cbShake = (CheckBox) findViewById(R.id.cb_shake);
		// 消息推送
		cbMessagePush = (CheckBox) findViewById(R.id.cb_message_push);
		cbMessagePush2 = (CheckBox) findViewById(R.id.cb_message_push2);
		// 消息免打扰
		cbNightNoDisturb = (CheckBox) findViewById(R.id.cb_night_nodisturb);
		cbMessageAudio = (CheckBox) findViewById(R.id.cb_message_audio);
		cbMessageShake = (CheckBox) findViewById(R.id.cb_message_shake);

		// 扫描声音
		cbAudio.setOnClickListener(this);
		cbShake.setOnClickListener(this);
		// 消息推送
		cbMessagePush.setOnClickListener(this);
		cbMessagePush2.setOnClickListener(this);
		cbNightNoDisturb.setOnClickListener(this);
		cbMessageAudio.setOnClickListener(this);
		cbMessageShake.setOnClickListener(this);

		llytMessagePush = (RelativeLayout) findViewById(R.id.llyt_message_push);
		llytShowMessagePush = (LinearLayout) findViewById(R.id.llyt_show_message_push);

		btnSuggest = (Button) findViewById(R.id.btn_suggest);
		btnSuggest.setOnClickListener(this);

		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(this);

		btnAbout = (Button) findViewById(R.id.btn_about);
		btnAbout.setOnClickListener(this);

		txtVersion = (TextView) findViewById(R.id.txt_version);
		txtVersion.setText(getString(R.string.version_name)
				+ SystemIntentUtils.getAppVersionName(this));

		btnClearCache = (Button) findViewById(R.id.btn_clear_cache);
		btnClearCache.setOnClickListener(this);

		btnOutLogin = (Button) findViewById(R.id.btn_out_login);
		btnOutLogin.setOnClickListener(this);

		llytLogin = (LinearLayout) findViewById(R.id.llyt_bottom_login);

		// Default state before initCheck, which may swap these two layouts according to the stored
		// push flag.
		llytMessagePush.setVisibility(View.VISIBLE);
		llytShowMessagePush.setVisibility(View.GONE);

		initCheck();
	}

	/**
	 * Each checkbox reads the key its click case writes, with false as the default. The three
	 * message sub-settings load only when "setting_push_dnd" is true; otherwise those checkboxes
	 * keep their layout state.
	 */
	private void initCheck() {
		// 扫描声音
		cbAudio.setChecked(SharedPreferencesUtils.getInstance(context)
				.getBoolean("setting_scanner_sound", false));
		cbShake.setChecked(SharedPreferencesUtils.getInstance(context)
				.getBoolean("setting_scanner_vibrate",
						false));
		// 消息推送
		if (SharedPreferencesUtils.getInstance(context).getBoolean(
				"setting_push_dnd", false)) {
			llytMessagePush.setVisibility(View.GONE);
			llytShowMessagePush.setVisibility(View.VISIBLE);
			cbMessagePush2.setChecked(true);
			// 消息免打扰
			cbNightNoDisturb.setChecked(SharedPreferencesUtils.getInstance(
					context).getBoolean(
					"setting_msg_time", false));
			// 消息声音、震动
			cbMessageAudio.setChecked(SharedPreferencesUtils.getInstance(
					context).getBoolean(
					"setting_msg_sound", false));
			cbMessageShake.setChecked(SharedPreferencesUtils.getInstance(
					context).getBoolean(
					"setting_msg_vibrate", false));
		} else {
			llytMessagePush.setVisibility(View.VISIBLE);
			llytShowMessagePush.setVisibility(View.GONE);
			cbMessagePush.setChecked(false);
		}

	}

	@Override
	protected void customOnClick(View v) {
		// The checkbox cases store isChecked(), which already holds the toggled state when the
		// click listener runs. For example, tapping an unchecked cbAudio stores true.
		switch (v.getId()) {
		// 扫描声音
			case R.id.cb_audio:
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_scanner_sound",
						cbAudio.isChecked());
				break;

			case R.id.cb_shake:
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_scanner_vibrate",
						cbShake.isChecked());
				break;

			// A tap here always leaves cbMessagePush unchecked, shows the detailed push layout and
			// stores true. Reopening the screen then takes the true branch of initCheck.
			case R.id.cb_message_push:
				llytMessagePush.setVisibility(View.GONE);
				llytShowMessagePush.setVisibility(View.VISIBLE);
				cbMessagePush.setChecked(false);
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_push_dnd", true);
				break;
			// The reverse of the case above: it shows the plain push layout again and stores
			// false, so initCheck later unchecks cbMessagePush.
			case R.id.cb_message_push2:
				llytMessagePush.setVisibility(View.VISIBLE);
				llytShowMessagePush.setVisibility(View.GONE);
				cbMessagePush2.setChecked(true);
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_push_dnd", false);
				break;
			case R.id.cb_night_nodisturb:
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_msg_time",
						cbNightNoDisturb.isChecked());
				break;

			case R.id.cb_message_audio:
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_msg_sound",
						cbMessageAudio.isChecked());
				break;

			case R.id.cb_message_shake:
				SharedPreferencesUtils.getInstance(context).putBoolean(
						"setting_msg_vibrate",
						cbMessageShake.isChecked());
				break;

			case R.id.btn_suggest:
				// 意见反馈
				IntentUtils.go2Suggest(context);
				break;

			case R.id.btn_update:
				// 检查更新
				checkUpdate();
				break;

			case R.id.btn_about:
				// 关于
				IntentUtils.go2Browser(context, AppConstant.getIP()
						+ "/iflashbuy/about/about.html");
				break;

			case R.id.btn_clear_cache:
				// 清除缓存
				try {
					// Any exception from deleting the cache directory is caught and reported with
					// the failure toast instead of the success one.
					FileUtils.deleteFile(this.getApplicationContext()
							.getCacheDir());
					Toast.makeText(this, R.string.clear_cache_success,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, R.string.clear_cache_failed,
							Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.btn_out_login:
				openDialog(this);
				break;

			default:
				break;
		}

	}

	/**
	 * Does nothing without a network. Otherwise it shows progress, which notUpdate dismisses when
	 * the update check reports back.
	 */
	protected void checkUpdate() {
		if (NetworkState.isNetworkAvailable(this, true)) {
			showProgress();
			new CheckUpdate(this, baseHandler).checkUpdate(false);
		}
	}

	@Override
	protected void notUpdate(String addr) {
		dismissProgress();
		if (!TextUtils.isEmpty(addr)) {
			txtVersion.setText("可升级至" + addr);
		} else {
			txtVersion.setText(R.string.msg_update_no_new_version);
		}
	}

	/**
	 * The confirm button starts loginOut on a new thread and dismisses the dialog at once, without
	 * waiting for the request. The cancel button only dismisses it.
	 */
	private void openDialog(Activity context) {

		DialogHelp.showDialog(context, context.getResources().getString(R.string.login_exit),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								loginOut();
							}
						}).start();
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Builds a "delSession" request through RequestJSONObject.getLogin and posts it as the form
	 * field "para". Any response, whatever its body, counts as success. An error only shows a
	 * toast and leaves the user logged in.
	 */
	private void loginOut() {

		RequestParam param = new RequestParam();
		param.setMethod("delSession");

		JSONObject jsonObject = RequestJSONObject.getLogin(this, param, false);
		HashMap<String, String> params = new HashMap<>();
		params.put("para", jsonObject.toString());

		String url = AppConstant.getPostUrl();

		OkHttpUtils.post().url(url).addParams("para", jsonObject.toString())
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(SettingActivity.this, R.string.user_exit_failed);
			}

			@Override
			public void onResponse(String response, int id) {

				Intent intent = new Intent();
				// 设置返回数据
				setResult(RESULT_OK, intent);
				ToastUtils.showToast(SettingActivity.this, R.string.user_exit_success);
				((SGApplication) getApplicationContext()).setChatIsLogin(false);
				close();
				// Runs after close() has already called finish(). close() has also already called
				// logoutSync on the same module.
				EaseModule.INS.logout(null);
			}
		});
	}

	/**
	 * Platform cleanup happens first. QQ logs out through mTencent, and WeChat has its saved code
	 * overwritten with an empty string. The local login is then cleared, chat logout runs
	 * synchronously, RESULT_OK is set and the screen finishes.
	 */
	private void close() {

		if (UserUtils.getLoginPlatform(this).equals(
				"qq") && mTencent != null) {
			ToastUtils.showToast(this, "qq 退出");
			mTencent.logout(this);
		}
		if (UserUtils.getLoginPlatform(this).equals(
				"wechat") && mWeixinAPI != null) {
			UserUtils.saveWXCode(this, "");
		}

		UserUtils.loginOut(this);
		EaseModule.INS.logoutSync();
		setResult(RESULT_OK);
		finish();
	}

}
