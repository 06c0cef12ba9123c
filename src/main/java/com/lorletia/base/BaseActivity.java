/*
 * Checks a server for a newer app version and downloads and installs it for any activity extending
 * this class. onCreate (or onResume once a forced prompt has appeared) loads the current version
 * and starts a thread that posts an XML request, stores the reply in result and sends
 * GET_RESPONSE_OF_UPDATE to the handler. The handler parses the reply on the main thread and opens
 * a forced or optional prompt. Accepting shows pBar and runs downFile, whose thread saves the
 * package to external storage and then either calls update to launch the installer or messages the
 * handler on failure. notUpdate is called whenever no prompt opens.
 */
package com.lorletia.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.utils.FileUtil;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.StringsProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 基类，所有类继承此类可实现升级功能（获取升级版本信息xml格式数据和下载apk）
 * 
 */
public class BaseActivity extends Activity {

	private static final String TAG = "BaseActivity";

	/**
	 * 返回升级版本xml格式信息消息参数
	 */
	protected static final int GET_RESPONSE_OF_UPDATE = 0x100;

	/**
	 * 未插入SD卡
	 */
	protected static final int MSG_NO_SDCARD = 0x101;

	/**
	 * 下载失败
	 */
	protected static final int MSG_DOWNLOAD_FAILED = 0x111;

	/**
	 * SD卡空间不够
	 */
	protected static final int MSG_SDCARD_FULL = 0x110;

	/**
	 * 配置文件
	 */
	private StringsProperties stringsProperties = new StringsProperties();

	/**
	 * 保存用户信息
	 */
	private SharedPreferences userInfo;

	/**
	 * 判断是否强升
	 */
	private boolean isForce = false;

	/**
	 * Both are set by isUpdateInOneDay, which must run before either is read; nowDate is the day
	 * key stored after an optional prompt so that later launches that day skip the check.
	 */
	private SharedPreferences dateInfo;
	private String nowDate;
	/**
	 * 判断是否进入应用程序时更新
	 */
	private boolean isAutoCheck = true;

	/**
	 * 当前版本号
	 */
	private String CUR_VERSION_SEQ;

	/**
	 * 版本更新地址
	 */
	private String updateUrl;

	/**
	 * 等待窗口
	 */
	private ProgressDialog pBar;

	/**
	 * webservice返回值
	 */
	String result;

	/**
	 * 下载文件保存地址
	 */
	private File tempApkFilePath;

	/**
	 * Runs on the thread that created the activity, so the worker threads report through it; the
	 * three error cases expect pBar to have been shown already by a prompt's accept button.
	 */
	private Handler handler = new Handler() {

		/**
		 * 返回获取结果
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 返回版本更新xml参数信息处理
			case GET_RESPONSE_OF_UPDATE:
				// A failed request leaves result null, so a missing or incomplete state element is
				// treated as no update, with a toast only for a manual check.
				if (result == null || "".equals(result)
						|| result.indexOf("<state>") < 0
						|| result.indexOf("</state>") < 0) {
					notUpdate();
					if (!isAutoCheck) {
						isNewVersionDialog();
					}
					break;
				}
				// The offsets 7 and 5 are the lengths of the opening tags "<state>", "<verId>",
				// "<force>" and "<url>", so each substring is the text between a tag pair.
				String state = result.substring(result.indexOf("<state>") + 7,
						result.indexOf("</state>"));
				if (state.equals("0")) {
					String verId = result.substring(result.indexOf("<verId>")
							+ 7, result.indexOf("</verId>"));
					String force = result.substring(result.indexOf("<force>")
							+ 7, result.indexOf("</force>"));
					updateUrl = result.substring(result.indexOf("<url>") + 5,
							result.indexOf("</url>"));
					// Strips the 9-character "<![CDATA[" prefix and the 3-character "]]>" suffix,
					// so "<![CDATA[abc]]>" becomes "abc".
					if (updateUrl.startsWith("<![CDATA[")) {
						updateUrl = updateUrl.subSequence(9,
								updateUrl.length() - 3).toString();
					}
					// Only a strictly newer number goes on: with verId "12" and a current version
					// of "11" a prompt opens, while "11" or lower ends as no update.
					if (verId == null || force == null || verId.equals("")
							|| Long.parseLong(verId) <= Long
									.parseLong(CUR_VERSION_SEQ)) {
						notUpdate();
						if (!isAutoCheck) {
							isNewVersionDialog();
						}
						break;
					}

					// A force value of "0" opens the mandatory prompt and "1" the optional one;
					// any other value opens nothing.
					if (force.equals("0")) {
						openForceAlertDialog();
					}
					// isUpdateInOneDay is called here only to refresh nowDate and dateInfo, so
					// today's key is stored and the optional prompt is not repeated on later
					// launches the same day.
					if (force.equals("1")) {
						// 创建SharedPreferences对象
						isUpdateInOneDay();
						SharedPreferences.Editor editor = dateInfo.edit();
						editor.putString("date", nowDate);
						editor.commit();
						openNotForceAlertDialog();
					}
				} else {
					notUpdate();
					if (!isAutoCheck) {
						isNewVersionDialog();
					}
				}
				break;

			// 发生错误
			case MSG_NO_SDCARD:
				// pBar is cancelled before the message dialog so the spinner does not stay over
				// it.
				pBar.cancel();
				showUpdateFailedMessage(stringsProperties
						.getValue("msg_insertcard"));
				break;
			case MSG_SDCARD_FULL:
				pBar.cancel();
				showUpdateFailedMessage(stringsProperties
						.getValue("msg_sdcard_full"));
				break;
			case MSG_DOWNLOAD_FAILED:
				pBar.cancel();
				showUpdateFailedMessage(stringsProperties
						.getValue("msg_faildown"));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Activity生命周期调用之Created方法
	 * 
	 * @param Bundle
	 *            savedInstanceState 保存Activity状态等
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// Without a network, or when a check already ran today, no request is made and notUpdate,
		// an empty hook subclasses can override, is called instead.
		super.onCreate(savedInstanceState);
		// 判断网络是否可联网
		if (!isNetworkAvailable()) {
			Toast.makeText(this, stringsProperties.getValue("msg_no_network"),
					Toast.LENGTH_LONG).show();
			notUpdate();
		} else {
			// 判断当前日期是否更新过
			if (!isUpdateInOneDay()) {
				// 1.取得当前版本号
				loadProperties();
				// 2.起线程从服务器获取版本信息
				showNewVersionAndInstallAuto();
			} else {
				notUpdate();
			}
		}
	}

	protected void onResume() {

		// isForce is only set by the forced prompt, so after it has appeared every return to the
		// activity runs the check again.
		if (isForce) {
			// 1.取得当前版本号
			loadProperties();
			// 2.起线程从服务器获取版本信息
			showNewVersionAndInstallAuto();
		}
		super.onResume();
	}

	/**
	 * 判断当前的网络状态，是否可用
	 * 
	 * @return true 网络可用 false 网络不可用
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cManager;
		cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself available.
		return cManager.getActiveNetworkInfo() != null
				&& cManager.getActiveNetworkInfo().isAvailable();
	}

	/**
	 * Builds a key from the year, the two-digit Calendar.MONTH value (which starts at 0) and the
	 * two-digit day, and returns true only when it exactly matches the date stored in the dateInfo
	 * preferences.
	 */
	private boolean isUpdateInOneDay() {
		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		String month = String.format("%02d", calendar.get(Calendar.MONTH));
		String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
		nowDate = year + month + day;
		nowDate = nowDate.trim();
		Log.v("update time:", nowDate);
		dateInfo = getSharedPreferences("dateInfo", MODE_PRIVATE);
		String date = dateInfo.getString("date", "");
		if (nowDate.equals(date)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获得当前版本号
	 */
	private void loadProperties() {
		// 从config.properties读取版本号
		try {
			Properties prop = new Properties();
			InputStream is = getClassLoader().getResourceAsStream(
					"config.properties");
			try {
				prop.load(is);
			} finally {
				if (is != null)
					is.close();
			}
			// Any load failure is ignored and leaves CUR_VERSION_SEQ as it was.
			CUR_VERSION_SEQ = prop.getProperty("version");
		} catch (Exception ex) {
		}
	}

	/**
	 * 自动检查更新
	 */
	private void showNewVersionAndInstallAuto() {
		// Marks the check as automatic, so a reply with no update shows no toast.
		isAutoCheck = true;
		// 开线程去服务器获取版本信息
		new Thread(new getVersionInfoFromServer()).start();
	}

	/**
	 * 手动检查更新
	 */
	protected void showNewVersionAndInstall() {
		if (!isNetworkAvailable()) {
			Toast.makeText(this, stringsProperties.getValue("msg_no_network"),
					Toast.LENGTH_LONG).show();
		} else {
			// A manual check reports an already current version by toast, unlike the automatic
			// one.
			isAutoCheck = false;
			// 1.取得当前版本号
			loadProperties();
			// 2.起线程从服务器获取版本信息
			new Thread(new getVersionInfoFromServer()).start();
		}

	}

	/**
	 * 显示已是最新版本对话框
	 */
	private void isNewVersionDialog() {
		Toast.makeText(this, stringsProperties.getValue("msg_is_new_version"),
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * 
	 * 从服务器获取版本信息文本信息
	 * 
	 */
	class getVersionInfoFromServer implements Runnable {

		public void run() {
			// The device ID is read once and cached in the UserInfo preferences so later requests
			// reuse it.
			userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
			// 获取IMEI
			String imei = userInfo.getString("imei", "");
			if (imei == null || imei.equals("")) {
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				imei = tm.getDeviceId();
				// 创建SharedPreferences对象
				SharedPreferences.Editor editor = userInfo.edit();
				// 存入数据
				editor.putString("imei", imei);
				// 提交修改
				editor.commit();
			}

			// The request body embeds the device model and ID inside the para element.
			String requestVersionXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><app>100</app><method>getVersionId</method><para><style>"
					+ Build.MODEL
					+ "</style><system>android</system><flag>0</flag><appType>3</appType><imei>"
					+ imei + "</imei></para></root>";

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("para", requestVersionXML));
			// Cleared first so that a thrown request leaves result null, which the handler treats
			// as no update.
			result = null;
			try {
				// 返回升级版本信息
				result = HttpUtils.getHttpClient().doPost(nameValuePairs);
			} catch (Exception ex) {
			}
			Message msg = new Message();
			msg.what = GET_RESPONSE_OF_UPDATE;
			// result is written on this thread and read in the handler; the message is the only
			// signal that it is ready.
			handler.sendMessage(msg);

		}

	}

	/**
	 * 给定地址，下载安装包
	 * 
	 */
	private void downFile() {
		new Thread() {
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					// The package is saved under this fixed name in the root of external storage,
					// replacing any earlier copy.
					String apkName = "iFlashbuy.apk";
					// The network stream is opened before the storage checks, so a missing card or
					// full storage still ends in the finally block that closes it.
					inputStream = HttpUtils.getHttpClient().getInputStream(
							updateUrl);
					if (Environment.getExternalStorageDirectory() != null
							&& Environment.MEDIA_MOUNTED.equals(Environment
									.getExternalStorageState())) {
						// Requires at least 5 × 1024 × 1024 = 5,242,880 free bytes.
						if (!isMemoryAvailable(Environment
								.getExternalStorageDirectory())) {
							Message message = new Message();
							message.what = MSG_SDCARD_FULL;
							handler.sendMessage(message);
							return;
						} else {
							tempApkFilePath = new File(Environment
									.getExternalStorageDirectory(), apkName);
						}
					} else {
						Message message = new Message();
						message.what = MSG_NO_SDCARD;
						handler.sendMessage(message);
						return;
					}
					// 判断文件是否已存在，如存在就删除，新建
					if (tempApkFilePath.exists()) {
						tempApkFilePath.delete();
					}
					if (!tempApkFilePath.exists()) {
						tempApkFilePath.createNewFile();
					}
					fileOutputStream = new FileOutputStream(tempApkFilePath);

					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte buf[] = new byte[1024];
					do {
						int numread = inputStream.read(buf);
						if (numread == -1) {
							break;
						}
						fileOutputStream.write(buf, 0, numread);
					} while (true);
					// 下载完成，安装
					update();
				} catch (Exception e) {
					// Any exception, from the connection, the file or the copy, is reported as a
					// download failure.
					Message message2 = new Message();
					message2.what = MSG_DOWNLOAD_FAILED;
					handler.sendMessage(message2);
				} finally {
					try {
						if (fileOutputStream != null)
							fileOutputStream.close();
						if (inputStream != null)
							inputStream.close();
					} catch (IOException e) {

					}
				}
			}
		}.start();
	}

	/**
	 * 判断当前SD卡剩余空间是否大于5M
	 * 
	 * @param File
	 *            path 当前文件地址
	 * @return true 空间足够 false 空间不足
	 */
	private boolean isMemoryAvailable(File path) {
		// Free space is available blocks times block size; for example 2,000 blocks of 4,096 bytes
		// give 8,192,000 bytes, which passes the 5 MiB test.
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize >= 5 * 1024 * 1024;
	}

	/**
	 * 显示提示信息
	 * 
	 * @param message 提示信息
	 */
	private void showUpdateFailedMessage(final String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(stringsProperties
				.getValue("msg_update_alert_button"),
				new DialogInterface.OnClickListener() {
					// For a forced update the button starts the automatic check again, so the
					// mandatory prompt reappears.
					public void onClick(DialogInterface dialogInterface, int i) {
						// 判断是否为强升版
						if (isForce) {
							// 退出再次自动加载安装包
							showNewVersionAndInstallAuto();
						}

					}
				});
		builder.show();
	}

	/**
	 * 下载成功，安装
	 */
	private void update() {
		// Posted to the handler so the dialog and installer are handled on the main thread.
		handler.post(new Runnable() {
			public void run() {
				// Copies the certification preferences file to external storage, named as the
				// package name followed by "certification.xml", then resets the count and guide
				// values in UserInfo to 0.
				try {
					// 备份授权文件到SD卡中
					File file = new File("data/data/" + getPackageName()
							+ "/shared_prefs/certification.xml");
					File file2 = new File(Environment
							.getExternalStorageDirectory(),
							getPackageName() + "certification.xml");
					FileUtil.copyFile(file, file2);

					// 创建SharedPreferences对象,清空统计时间记录
					userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
					// 创建SharedPreferences对象
					SharedPreferences.Editor editor = userInfo.edit();
					editor.putInt("count", 0);
					editor.putInt("guide", 0);
					editor.commit();

				} catch (Exception ee) {
					// A failure in the backup or reset does not stop the installer from opening.
					pBar.cancel();
				}
				pBar.cancel();
				// Opens the downloaded file with the package-archive MIME type so the system
				// installer handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(tempApkFilePath),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		});
	}

	/**
	 * 不进行升级
	 */
	protected void notUpdate() {

	}

	/**
	 * 强制升级提示信息
	 */
	private void openForceAlertDialog() {
		// Set before showing so that onResume and the failure dialog repeat the check while this
		// update is pending.
		isForce = true;
		AlertDialog.Builder forceAlertDialog = new AlertDialog.Builder(
				BaseActivity.this);

		forceAlertDialog
				.setTitle(stringsProperties.getValue("msg_update_alert_title"));
		forceAlertDialog
				.setMessage(stringsProperties
						.getValue("msg_update_alert_message2"));
		forceAlertDialog.setPositiveButton(
				stringsProperties.getValue("button_yes"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						pBar = ProgressDialog.show(
								BaseActivity.this,
								stringsProperties.getValue("msg_download"),
								stringsProperties
										.getValue("msg_update_download_message"),
								true);
						// 调用方法自动从服务器下载新版本,并安装
						downFile();
					}
				});
		forceAlertDialog.setNegativeButton(
				stringsProperties.getValue("button_no"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// Declining a forced update finishes every non-null activity in
						// ActivityList and then ends the process.
						for (int j = 0; j < ActivityList.getList().size(); j++) {
							if (ActivityList.getList().get(j) != null) {
								ActivityList.getList().get(j)
										.finish();
							}
						}
						ActivityManager am = (ActivityManager) BaseActivity.this
								.getSystemService(Context.ACTIVITY_SERVICE);
						am.restartPackage(BaseActivity.this.getPackageName());
						System.exit(0);
						finish();
					}
				});
		forceAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ActivityManager am = (ActivityManager) BaseActivity.this
							.getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(BaseActivity.this.getPackageName());
				}
				// Returning false leaves the back key to the dialog's default handling.
				return false;
			}
		});
		forceAlertDialog.show();
	}

	/**
	 * 非强制升级提示框
	 */
	private void openNotForceAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				BaseActivity.this);
		builder.setTitle(stringsProperties.getValue("msg_update_alert_title"));
		builder.setMessage(stringsProperties
				.getValue("msg_update_alert_message"));
		builder.setPositiveButton(
				stringsProperties.getValue("button_yes"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						pBar = ProgressDialog.show(
								BaseActivity.this,
								stringsProperties.getValue("msg_download"),
								stringsProperties
										.getValue("msg_update_download_message"),
								true);
						// 调用方法自动从服务器下载新版本,并安装
						downFile();

					}
				});
		builder.setNegativeButton(
				stringsProperties.getValue("button_no"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						// Today's date was stored before this prompt opened, so declining leads to
						// no new prompt until another day.
						notUpdate();
					}
				});
		builder.show();
	}
}
