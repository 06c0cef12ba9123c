/*
 * Settings screen that keeps six on/off options in the userInfo preferences and offers update
 * check, about page, feedback, cache clearing and logout. onCreate reads the stored values into
 * the check boxes; each change is written back through one shared editor and committed at once.
 * checkUpdate shows a progress dialog that notUpdate closes when the update check reports back.
 * Logout goes through a confirmation dialog that clears the saved member and closes the screen.
 */
package com.lorletia.iflashbuy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.common.Constant;
import com.lorletia.iflashbuy.pojo.Member;
import com.lorletia.iflashbuy.utils.FileUtil;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.SystemIntentUtils;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.helper.BaseHelper;
import com.lorletia.iflashbuy.utils.login.LoginUtil;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.update.CheckUpdate;
import com.lorletia.iflashbuy.widget.SGLongButton;
import com.lorletia.module.flashbuy.R;

import java.io.File;

/**
 * 设置页面
 * 
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Preference keys shared with other parts of the app; changing a string loses the value
	 * already stored under it.
	 */
	public static final String SETTING_VIDEO = "setting_automatic_video";
	public static final String SETTING_VIBRATE = "setting_scanner_vibrate";
	public static final String SETTING_SOUND = "setting_scanner_sound";
	public static final String SETTING_DND = "setting_push_dnd";
	public static final String SETTING_MSG_SOUND = "setting_msg_sound";
	public static final String SETTING_MSG_VIBRATE = "setting_msg_vibrate";

	private SGLongButton btnUpdate, btnAbout, btnSuggestion;// 检测更新，关于，意见反馈
	private Button btnClear, btnLogout;// 清空缓存，注销
	private CheckBox chkVideo, chkVibrate, chkDND, chkSound, chkMsgSound, chkMsgVibrate;// 自动播视频，震动，免打扰，声音，消息声音，消息震动
	/**
	 * Created once in onCreate from userInfo and reused for every check box change.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Created by checkUpdate; notUpdate relies on it already existing.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// userInfo must be ready after super.onCreate, since the editor is taken from it here.
		editor = userInfo.edit();
		initTitleView(); // 初始化父类中的标题栏
		initView();
		initDate();

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		txtTitle.setText(R.string.txt_setting);

		btnUpdate = (SGLongButton) findViewById(R.id.btn_update);
		btnAbout = (SGLongButton) findViewById(R.id.btn_about);
		btnSuggestion = (SGLongButton) findViewById(R.id.btn_suggestion);
		btnUpdate.setOnClickListener(this);
		btnAbout.setOnClickListener(this);
		btnSuggestion.setOnClickListener(this);

		chkVideo = (CheckBox) findViewById(R.id.chk_video);
		chkVibrate = (CheckBox) findViewById(R.id.chk_vibrate);
		chkDND = (CheckBox) findViewById(R.id.chk_dnd);
		chkSound = (CheckBox) findViewById(R.id.chk_sound);
		chkVideo.setOnCheckedChangeListener(this);
		chkVibrate.setOnCheckedChangeListener(this);
		chkDND.setOnCheckedChangeListener(this);
		chkSound.setOnCheckedChangeListener(this);

		chkMsgSound = (CheckBox) findViewById(R.id.chk_msg_sound);
		chkMsgVibrate = (CheckBox) findViewById(R.id.chk_msg_vibrate);
		chkMsgSound.setOnCheckedChangeListener(this);
		chkMsgVibrate.setOnCheckedChangeListener(this);
		
		btnClear = (Button) findViewById(R.id.btn_clear_cache);
		btnClear.setOnClickListener(this);

		btnLogout = (Button) findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this);
	}

	/**
	 * 获取用户信息设置初始化数据
	 */
	private void initDate() {
		// Defaults when nothing is stored: sound and message sound on, everything else off.
		boolean isSound = userInfo.getBoolean(SETTING_SOUND, true);
		boolean isVibrate = userInfo.getBoolean(SETTING_VIBRATE, false);
		boolean isVideo = userInfo.getBoolean(SETTING_VIDEO, false);
		boolean isDnd = userInfo.getBoolean(SETTING_DND, false);
		boolean isMsgSound = userInfo.getBoolean(SETTING_MSG_SOUND, true);
		boolean isMsgVibrate = userInfo.getBoolean(SETTING_MSG_VIBRATE, false);

		// The listeners are already registered, so a value that differs from the check box's
		// layout state triggers onCheckedChanged and is committed again unchanged.
		chkSound.setChecked(isSound);
		chkVibrate.setChecked(isVibrate);
		chkVideo.setChecked(isVideo);
		chkDND.setChecked(isDnd);
		chkMsgSound.setChecked(isMsgSound);
		chkMsgVibrate.setChecked(isMsgVibrate);
		// Logout is hidden for users who are not logged in.
		if(!LoginUtil.isLogin(this)){
			btnLogout.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Any exception from these actions, such as during file deletion, is printed and the
		// screen stays open.
		try {
			switch (v.getId()) {
			case R.id.btn_update: // 检测更新
				checkUpdate();
				break;
			case R.id.btn_about: // 关于
				IntentUtils.go2Browser(this, Constant.getIP() + "/iflashbuy/about/about.html");
				break;
			case R.id.btn_suggestion: // 意见反馈
				IntentUtils.go2Suggestion(this);
				break;
			case R.id.btn_clear_cache:// 清空缓存
				// Clears both the app's internal cache folder and the cache folder under the SD
				// card path.
				File browserFile = getApplicationContext().getCacheDir();
				FileUtil.deleteFile(browserFile);
				String sdcard = FileUtil.getSDPath();
				File cacheFile = new File(sdcard + DataFileCache.CACHDIR);
				FileUtil.deleteFile(cacheFile);
				Toast.makeText(this, R.string.txt_clear_cache, Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_logout:// 注销退出
				openDialog(this);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.chk_sound:
			editor.putBoolean(SETTING_SOUND, isChecked);
			break;
		case R.id.chk_vibrate:
			editor.putBoolean(SETTING_VIBRATE, isChecked);
			break;
		case R.id.chk_video:
			editor.putBoolean(SETTING_VIDEO, isChecked);
			break;
		case R.id.chk_dnd:
			editor.putBoolean(SETTING_DND, isChecked);
			break;
		case R.id.chk_msg_sound:
			editor.putBoolean(SETTING_MSG_SOUND, isChecked);
			break;
		case R.id.chk_msg_vibrate:
			editor.putBoolean(SETTING_MSG_VIBRATE, isChecked);
			break;
		}
		// Committing on every toggle keeps the stored value in step with the check box even if the
		// screen is closed straight away.
		editor.commit();
	}

	/**
	 * 检测更新
	 */
	protected void checkUpdate() {
		// Without a network no dialog is shown and no check starts.
		if (NetworkState.isNetworkAvailable(this, true)) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle(R.string.msg_update_alert_title);
			progressDialog.setMessage(getString(R.string.msg_update_updating));
			progressDialog.setIndeterminate(false);
			// The dialog cannot be dismissed by the user; it stays until notUpdate cancels it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			CheckUpdate cu = new CheckUpdate(this, handler);
			cu.checkUpdate();
		}
	}

	@Override
	protected void notUpdate(boolean isTrue) {
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		// Only when no newer version exists is a dialog shown with the installed version name.
		if (isTrue) {
			String vison = "当前版本：V" + SystemIntentUtils.getAppVersionName(this) + "\n"
					+ getString(R.string.msg_update_no_new_version);
			BaseHelper.showCustomDialog(this, R.string.alert_title, vison);
		}
	}
	/**
	 * Static and given the activity explicitly so the confirm handler can finish that activity.
	 */
	private static void openDialog(final Activity context) {
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(context);
		customBuilder.setTitle(R.string.alert_title).setMessage(R.string.login_exit)
				.setNegativeButton(R.string.alert_button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.alert_button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving an empty Member replaces the stored login, and the server's
						// logout page is then opened in the browser.
						LoginUtil.saveLoginInfo(context,new Member());
						IntentUtils.go2Browser(context, Constant.getIP()+ "/iflashbuy/rest/leaguer/ios/out");
						context.finish();
					}
				});
		customBuilder.create().show();
	}

	@Override
	protected void recycleBitmap() {
	}
}
