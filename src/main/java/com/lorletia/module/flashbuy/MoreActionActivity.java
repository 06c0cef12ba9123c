/*
 * Shows the flash-buy "more" menu and sends each tap on its rows and buttons to another screen, a
 * server request or the quit flow. onCreate registers the activity in ActivityList, reads the user
 * id and IMEI from the UserInfo preferences and wires every row and inner button to the single
 * onClick switch. onResume refreshes the cart count on the bottom bar. List requests are built as
 * XML strings and handed to NetworkWaitActivity with a label. The update check runs VersionId on a
 * worker thread, which messages handler to close the spinner and then opens UpdateActivity.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.core.PreferencesActivity;
import com.lorletia.module.flashbuy.data.ActivityList;
import com.lorletia.module.flashbuy.viewhelper.NavigationBarHelper;
import com.lorletia.utils.HttpUtils;
import com.lorletia.utils.NetworkState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更多菜单
 */
public class MoreActionActivity extends Activity implements View.OnClickListener {

	/**
	 * Bottom navigation buttons; more is the tab for this screen, so it is highlighted on resume
	 * and given no listener.
	 */
	private Button hot, scanner, trolley, more;

	/**
	 * A row and its inner button share one case in onClick, so both tap targets behave the same;
	 * the exit row has no inner button.
	 */
	private RelativeLayout rPreviousorders, rScanhistory, rFavoriten, rCommend,
			rSuggestion, rUpdate, rSetting, rAbout, rHelp, rExit;
	private Button previousOrders, scanhistory, favoriten, commend, suggestion,
			update, setting, about, help;
	/**
	 * Read once in onCreate from UserInfo; if nothing was stored it is an empty string, and that
	 * empty value is what goes into the request XML.
	 */
	private String userid;
	/**
	 * A new dialog is made for each update check; handler dismisses whichever one this field holds
	 * when the message arrives.
	 */
	private ProgressDialog progressDialog;
	private NavigationBarHelper nHelper;
	/**
	 * Cart item count, re-read from UserInfo on every onResume (0 if unset) and passed to
	 * gotoTrolley.
	 */
	private int count;
	private SharedPreferences userInfo;
	private String imei;
	private final String TAG = "MoreActionActivity";

	/**
	 * 版本检查完成后关闭进度框
	 */
	Handler handler = new Handler() {
		// The Handler was built without a looper argument while the activity was being constructed
		// on the main thread, so this runs there; the message content is ignored.
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the quit dialog finish this activity along with the others in the
		// list.
		ActivityList.addList(this);
		// Window features must be requested before setContentView, and the custom title layout can
		// only be set after it, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.more);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		((TextView) findViewById(R.id.txt_title)).setText("更多");

		nHelper = new NavigationBarHelper(this);
		initView();
		userInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		userid = userInfo.getString("userid", "");
		imei = userInfo.getString("imei", "");

	}

	@Override
	protected void onResume() {
		super.onResume();
		more.setBackgroundResource(R.drawable.btn_more_select);
		count = userInfo.getInt("count", 0);
		// Refreshing here rather than in onCreate shows a count changed on another screen as soon
		// as the user comes back.
		nHelper.refreshTrolleyNum(count);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		rPreviousorders = (RelativeLayout) findViewById(R.id.relative_more_previousorders);
		rScanhistory = (RelativeLayout) findViewById(R.id.relative_more_scanhistory);
		rFavoriten = (RelativeLayout) findViewById(R.id.relative_more_favoriten);
		rCommend = (RelativeLayout) findViewById(R.id.relative_more_commend);
		rSuggestion = (RelativeLayout) findViewById(R.id.relative_more_suggestion);
		rUpdate = (RelativeLayout) findViewById(R.id.relative_more_update);
		rSetting = (RelativeLayout) findViewById(R.id.relative_more_setting);
		rAbout = (RelativeLayout) findViewById(R.id.relative_more_about);
		rHelp = (RelativeLayout) findViewById(R.id.relative_more_help);
		rExit = (RelativeLayout) findViewById(R.id.relative_more_exit);

		previousOrders = (Button) findViewById(R.id.btn_more_previousorders);
		scanhistory = (Button) findViewById(R.id.btn_more_scanhistory);
		favoriten = (Button) findViewById(R.id.btn_more_favoriten);
		commend = (Button) findViewById(R.id.btn_more_commend);
		suggestion = (Button) findViewById(R.id.btn_more_suggestion);
		update = (Button) findViewById(R.id.btn_more_update);
		setting = (Button) findViewById(R.id.btn_more_setting);
		about = (Button) findViewById(R.id.btn_more_about);
		help = (Button) findViewById(R.id.btn_more_help);

		rPreviousorders.setOnClickListener(this);
		rScanhistory.setOnClickListener(this);
		rCommend.setOnClickListener(this);
		rFavoriten.setOnClickListener(this);
		rSuggestion.setOnClickListener(this);
		rAbout.setOnClickListener(this);
		rSetting.setOnClickListener(this);
		rUpdate.setOnClickListener(this);
		rHelp.setOnClickListener(this);
		rExit.setOnClickListener(this);
		previousOrders.setOnClickListener(this);
		scanhistory.setOnClickListener(this);
		commend.setOnClickListener(this);
		favoriten.setOnClickListener(this);
		suggestion.setOnClickListener(this);
		about.setOnClickListener(this);
		setting.setOnClickListener(this);
		update.setOnClickListener(this);
		help.setOnClickListener(this);

		// ----------------- 底部导航按钮，当前页面的按钮不响应点击

		hot = (Button) findViewById(R.id.btn_hot);
		scanner = (Button) findViewById(R.id.btn_scanner);
		trolley = (Button) findViewById(R.id.btn_trolley);
		more = (Button) findViewById(R.id.btn_more);
		hot.setOnClickListener(this);
		scanner.setOnClickListener(this);
		trolley.setOnClickListener(this);
		more.setOnClickListener(null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hot: {
			// 闪购首页
			nHelper.gotoFlashbuyMall();
			break;
		}
		case R.id.btn_scanner: {
			// 扫码购物
			nHelper.gotoScanner();
			break;
		}
		case R.id.btn_trolley: {
			// 购物车
			nHelper.gotoTrolley(count);
			break;
		}
		case R.id.relative_more_previousorders:
		case R.id.btn_more_previousorders: {
			// 历史订单
			if (NetworkState.isNetworkAvailable(this)) {
				// Asks the server for page 1 of the order list, 10 entries per page, with the user
				// id sent as quickbuyid.
				String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>orderlist</method><para><quickbuyid>"
						+ userid + "</quickbuyid><imei>" + imei
						+ "</imei><page>1</page><size>10</size></para></root>";
				Intent intOrderlist = new Intent();
				intOrderlist.setClass(this, NetworkWaitActivity.class);
				Bundle bundle = new Bundle();
				// The label constant tells NetworkWaitActivity which request this is; scan history
				// and favorites use the same extras with their own labels.
				bundle.putInt("label", NetworkWaitActivity.ORDER_LIST);
				bundle.putString("xml", xml);
				intOrderlist.putExtras(bundle);
				this.startActivity(intOrderlist);

			}
			break;
		}

		case R.id.relative_more_scanhistory:
		case R.id.btn_more_scanhistory: {
			// 扫描历史
			if (NetworkState.isNetworkAvailable(this)) {
				scanHistory();
			}
			break;
		}

		case R.id.relative_more_favoriten:
		case R.id.btn_more_favoriten:
			// 收藏
			favoritenList();
			break;

		case R.id.relative_more_commend:
		case R.id.btn_more_commend: {
			// 推荐软件
			Intent intCommend = new Intent();
			intCommend.setClass(this, CommendActivity.class);
			this.startActivity(intCommend);
			break;
		}
		case R.id.relative_more_suggestion:
		case R.id.btn_more_suggestion: {
			// 用户建议
			Intent intSuggestion = new Intent();
			intSuggestion.setClass(this, SuggestionActivity.class);
			this.startActivity(intSuggestion);
			break;
		}

		case R.id.relative_more_update:
		case R.id.btn_more_update: {
			// 检查更新
			if (NetworkState.isNetworkAvailable(this)) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setTitle("提示");
				progressDialog
						.setMessage(getString(R.string.dialog_more_updating));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(false);
				progressDialog.show();
				// The check runs off the main thread. It reports back through handler and then opens
				// UpdateActivity. With no network, nothing is shown at all.
				new Thread(new VersionId()).start();
			}
			break;
		}
		case R.id.relative_more_setting:
		case R.id.btn_more_setting: {
			// 个性设置
			Intent intSetting = new Intent("android.intent.action.VIEW");
			// With this flag, the settings screen and anything above it are cleared when the task
			// is reset from the launcher.
			intSetting.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intSetting.setClassName(this,
					PreferencesActivity.class.getName());
			this.startActivity(intSetting);
			break;
		}
		case R.id.relative_more_about:
		case R.id.btn_more_about: {
			// 关于
			Intent intentAbout = new Intent();
			// About and help both open a bundled asset page in HtmlActivity, passing only its url
			// and title.
			intentAbout.putExtra("url", "file:///android_asset/about.html");
			intentAbout.putExtra("title", "关于");
			intentAbout.setClass(this, HtmlActivity.class);
			startActivity(intentAbout);
			break;
		}
		case R.id.relative_more_help:
		case R.id.btn_more_help: {
			// 帮助
			Intent intHelp = new Intent();
			intHelp.putExtra("url", "file:///android_asset/help.html");
			intHelp.putExtra("title", "帮助");
			intHelp.setClass(this, HtmlActivity.class);
			startActivity(intHelp);
			break;
		}
		// The exit row only opens the confirm dialog; control then falls into default, which just
		// breaks.
		case R.id.relative_more_exit: {
			// 退出
			openQuitDialog();
		}
		default:
			break;
		}
	}

	/**
	 * 获取扫描历史
	 */

	private void scanHistory() {
		// Only the IMEI identifies the caller here; the user id is not sent.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>getScanCodeHistory</method><para><imei>"
				+ imei
				+ "</imei><page>1</page><size>10</size></para></root>";
		Intent intScanlist = new Intent();
		intScanlist.setClass(this, NetworkWaitActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("label", NetworkWaitActivity.GET_SCAN_HISTORY);
		bundle.putString("xml", xml);
		intScanlist.putExtras(bundle);
		this.startActivity(intScanlist);

	}

	/**
	 * 收藏列表
	 */
	public void favoritenList() {

		if (NetworkState.isNetworkAvailable(this)) {
			// The system field joins "android" and the OS release, so on release 4.4 it reads
			// "android4.4".
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><version>1.02</version><app>1</app><method>favoritenList</method><para><imei>"
					+ imei
					+ "</imei><system>android"
					+ Build.VERSION.RELEASE
					+ "</system><page>1</page><size>10</size></para></root>";
			Intent intent = new Intent();
			intent.setClass(MoreActionActivity.this, NetworkWaitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("label", NetworkWaitActivity.GET_FAVORITES);
			bundle.putString("xml", xml);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 退出提示框
	 */

	private void openQuitDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_close_clear_cancel)
				.setTitle(R.string.title_quit)
				.setMessage(R.string.msg_quit)
				.setPositiveButton(R.string.btn_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// If any step throws, the error is logged and the finish call
								// after this block still closes this activity.
								try {
									// 清空缓存
									SharedPreferences cache = getSharedPreferences(
											"cache", Context.MODE_PRIVATE);
									// commit writes synchronously, so the cleared cache is saved
									// before the process is ended a few lines later.
									SharedPreferences.Editor editor = cache.edit();
									editor.clear();
									editor.commit();
									// 清空缓存目录
									try {
									// Storage errors are caught in this inner block, so a failed
									// delete does not skip finishing the activities below.
									File filePath = new File(Environment
											.getExternalStorageDirectory()
											.getPath() + "/reallife");
									if (filePath.exists()) {
										del(filePath);
									}

									File filePath2 = new File(Environment
											.getExternalStorageDirectory()
											.getPath() + "/iFlashbuy");
									if (filePath2.exists()) {
										del(filePath2);
									}
									} catch (Exception e2) {
										Log.e("MainPage",
												"error info: " + e2.getMessage());
									}

									// Every non-null registered activity is finished, this one
									// included; the list is fetched again on each pass.
									for (int i = 0; i < ActivityList.getList()
											.size(); i++) {
										if (ActivityList.getList().get(i) != null) {
											ActivityList.getList().get(i)
													.finish();
										}
									}
									// After the package restart request, System.exit(0) ends the
									// process.
									ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

									// 结束此app的进程
									am.restartPackage(getPackageName());
									System.exit(0);
									finish();
								} catch (Exception e) {
									Log.e("MainPage",
											"error info: " + e.getMessage());
								}
								finish();

							}
						})
				.setNegativeButton(R.string.btn_cancel,
						new DialogInterface.OnClickListener() {
							// Cancel does nothing beyond closing the dialog.
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * 遍历删除文件夹里面的文件
	 * 
	 * @param file
	 */
	public void del(File file) {
		// Subfolders are emptied first, since File.delete removes only files and empty directories;
		// the folder itself is deleted last.
		File[] delFile = file.listFiles();
		int len = file.listFiles().length;
		for (int i = 0; i < len; i++) {
			// Recursion goes as deep as the folder nesting; each nested folder is emptied and
			// removed before the loop moves on.
			if (delFile[i].isDirectory()) {
				del(delFile[i]);
			} else {
				delFile[i].delete();
			}
		}
		file.delete();
	}

	// 取得最新版本id
	class VersionId implements Runnable {
		public void run() {
			// The request sends the device model as style, the IMEI and fixed app, flag and
			// appType values.
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><app>100</app><method>getVersionId</method><para><style>"
					+ android.os.Build.MODEL
					+ "</style><system>android</system><flag>0</flag><appType>3</appType><imei>"
					+ imei + "</imei></para></root>";

			// The local version id and display name come from config.properties on the class path;
			// getProperty returns null for a key that is not there.
			Properties prop = new Properties();
			InputStream is = getClassLoader().getResourceAsStream(
					"config.properties");
			try {
				prop.load(is);
			} catch (IOException e1) {
				Log.v(TAG, "error info:" + e1.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e2) {
						Log.v(TAG, "error info:" + e2.getMessage());
					}
				}
			}
			String localVid = prop.getProperty("version");
			String localVname = prop.getProperty("version_show");
			String response = "";
			String serviceVid = "";
			String tempServiceVname = "";
			String serviceVname = "";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server takes two form fields: the key and the request XML in para.
			params.add(new BasicNameValuePair("key", "API_KEY_PLACEHOLDER"));
			params.add(new BasicNameValuePair("para", xml));

			try {
				response = HttpUtils.getHttpClient().doPost(params);
				if (response != null && !"".equals(response)) {
					// The offset 7 is the length of "<state>": for "<state>0</state>" the start
					// index is 7 and the end is 8, giving "0".
					String state = response
							.substring(response.indexOf("<state>") + 7,
									response.indexOf("</state>"));
					// Only state "0" leads to reading the version fields; any other value keeps
					// the local name.
					if (state.equals("0")) {
						// 返回的最新版本id号
						serviceVid = response.substring(
								response.indexOf("<verId>") + 7,
								response.indexOf("</verId>"));
						// 返回的最新版本名
						tempServiceVname = response.substring(response
								.indexOf("<version>") + 9,
								response.indexOf("</version>"));

						// Both ids are compared as numbers: server "12" against local "10" picks
						// the server's version name, while "10" against "10" keeps the local one.
						if (serviceVid != null
								&& !serviceVid.equals("")
								&& Long.parseLong(serviceVid) > Long
										.parseLong(localVid)) {

							serviceVname = tempServiceVname;
						} else {
							serviceVname = localVname;
						}
					} else {
						serviceVname = localVname;
					}
				} else {
					serviceVname = localVname;
				}
			} catch (Exception e) {
				// A missing tag makes indexOf return -1 and substring throw, and a null local id
				// makes parseLong throw; either way the local name is used and serviceVid keeps
				// whatever had been parsed, often "".
				serviceVname = localVname;
				Log.v(TAG, "error info:" + e.getMessage());
			}
			Log.v(TAG, "request:" + xml);
			Log.v(TAG, "respones:" + response);
			android.os.Message message = new android.os.Message();
			// The dialog can only be dismissed through handler, which runs on the main thread. The
			// dialog is not cancelable, so without this message the spinner would stay up.
			handler.sendMessage(message);
			// UpdateActivity receives all four strings; serviceVname equals localVname whenever no
			// newer version was confirmed, and serviceVid may be empty if the request failed.
			Intent intUpdate = new Intent();
			intUpdate.setClass(MoreActionActivity.this, UpdateActivity.class);
			Bundle bunUpdate = new Bundle();
			bunUpdate.putString("localVname", localVname);
			bunUpdate.putString("serviceVname", serviceVname);
			bunUpdate.putString("localVid", localVid);
			bunUpdate.putString("serviceVid", serviceVid);
			intUpdate.putExtras(bunUpdate);
			startActivity(intUpdate);

			Log.v(TAG, "localVname:" + localVname);
			Log.v(TAG, "serviceVname:" + serviceVname);
		}

	}

}
