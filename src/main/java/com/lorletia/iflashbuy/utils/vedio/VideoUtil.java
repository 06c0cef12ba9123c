/*
 * Decides how to play a video, keyed by the last segment of its URL, which is also the videoInfo
 * preference key the download thread writes. play works through messages: if the file is already
 * in iFlashbuy/video it posts play_video, else on WiFi it posts dowm_video, and on other networks
 * openDialog asks first. playVideo starts a player through IntentUtils instead, using the recorded
 * local path when that file exists or streaming the URL. Both go ahead for type "1" and otherwise
 * only when the setting_automatic_video preference, default true, is on.
 */
package com.lorletia.iflashbuy.utils.vedio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorletia.iflashbuy.pojo.JsCallBackParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.module.flashbuy.R;

import java.io.File;

public class VideoUtil {

	/**
	 * 播放视频，type为"1"时直接处理，否则按自动播放设置处理
	 */
	public static void play(Context context, Handler handler,
			JsCallBackParam param, String videoUrl, String type) {
		
		// videoUrl and type must be non-null here, as substring and equals are called on them
		// directly.
		SharedPreferences mPrefs = context.getSharedPreferences(
				"videoInfo", Context.MODE_PRIVATE);
		String urlStr = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		String filepath = mPrefs.getString(urlStr, "");
		// param carries the recorded path, empty when none is stored, and the original URL to
		// whichever handler message is sent.
		param.setName(filepath);
		param.setText(videoUrl);

		if (type.equals("1")) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getPath()
						+ "/iFlashbuy/video/" + urlStr);
				if (!file.exists()) {
					if (NetworkState.isNetworkWIFI(context)) {
						Message msg = handler
								.obtainMessage(R.id.dowm_video, param);
						msg.sendToTarget();
					} else {
						openDialog(context, handler, param);
					}
				} else {
					// A file present on disk without a preference entry gets one, so playVideo
					// finds it next time.
					if("".equals(filepath)){
						mPrefs.edit().putString(urlStr, file.getPath()).commit();
					}
					Message msg = handler.obtainMessage(R.id.play_video, param);
					msg.sendToTarget();
				}
			} else {
				Toast.makeText(context, context.getString(R.string.msg_insertcard), Toast.LENGTH_SHORT).show();
			}
		} else {
			SharedPreferences userprefs = context.getSharedPreferences(
					"UserInfo", Context.MODE_PRIVATE);
			// Apart from this setting check, the branch below repeats the type "1" steps.
			boolean isAutomatic = userprefs.getBoolean("setting_automatic_video", true);
			
			if(isAutomatic){
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File file = new File(Environment.getExternalStorageDirectory()
							.getPath()
							+ "/iFlashbuy/video/" + urlStr);
					if (!file.exists()) {
						if (NetworkState.isNetworkWIFI(context)) {
							Message msg = handler
									.obtainMessage(R.id.dowm_video, param);
							msg.sendToTarget();
						} else {
							openDialog(context, handler, param);
						}
					} else {
						if("".equals(filepath)){
							mPrefs.edit().putString(urlStr, file.getPath()).commit();
						}
						Message msg = handler.obtainMessage(R.id.play_video, param);
						msg.sendToTarget();
					}
				} else {
					Toast.makeText(context, context.getString(R.string.msg_insertcard), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 打开视频播放：已下载到本地的播放本地文件，否则在线播放（非WIFI网络时先询问）；
	 * type为"1"时直接处理，否则按自动播放设置处理
	 */
	public static void playVideo(final Context context, final String videoUrl, String type) {
		if (TextUtils.isEmpty(videoUrl)) {
			return;
		}
		// Any type other than "1", including null, needs the automatic-video setting.
		if (!"1".equals(type)) {
			SharedPreferences userprefs = context.getSharedPreferences(
					"UserInfo", Context.MODE_PRIVATE);
			if (!userprefs.getBoolean("setting_automatic_video", true)) {
				return;
			}
		}
		SharedPreferences mPrefs = context.getSharedPreferences(
				"videoInfo", Context.MODE_PRIVATE);
		String urlStr = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		String filepath = mPrefs.getString(urlStr, "");
		// Unlike play, this trusts only the recorded path and checks that the file still exists; a
		// stale entry falls back to streaming.
		if (!TextUtils.isEmpty(filepath) && new File(filepath).exists()) {
			IntentUtils.go2Vedio(context, filepath);
		} else if (NetworkState.isNetworkWIFI(context)) {
			IntentUtils.go2Vedio(context, videoUrl);
		} else {
			new AlertDialog.Builder(context)
					.setTitle(R.string.alert_title)
					.setMessage(R.string.msg_network_wifi)
					.setNegativeButton(R.string.msg_noplay,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton(R.string.msg_yesplay,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming streams the URL over the current network;
									// declining just closes the dialog.
									IntentUtils.go2Vedio(context, videoUrl);
								}
							}).create().show();
		}
	}

	private static void openDialog(Context context, final Handler handler,
			final JsCallBackParam param) {
		// 非WIFI网络时提示是否下载播放
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(context);

		customBuilder
				.setTitle(R.string.alert_title)
				.setMessage(R.string.msg_network_wifi)
				.setNegativeButton(R.string.msg_noplay,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.msg_yesplay,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button starts the download, with the same
								// param that play prepared.
								Message msg = handler.obtainMessage(
										R.id.dowm_video, param);
								msg.sendToTarget();
							}
						});

		customBuilder.create().show();
	}

}
