/*
 * Starts a video for the given URL: the video plays from the local copy when one exists, and
 * otherwise is handed to the caller's Handler for download. On Wi-Fi the hand-off happens at once;
 * on any other network the user must confirm it in a dialog first. When type is not "1", the
 * stored auto-play setting can stop everything before any check is made. Playback goes through
 * IntentUtils, and downloading is left to whoever handles the R.id.dowm_video message.
 */
package com.lorletia.iflashbuy.utils.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.module.flashbuy.R;

import java.io.File;

/**
 * 视频加载：已下载的直接播放；否则WIFI网络下把地址以R.id.dowm_video发给handler下载，
 * 其他网络先询问。type为"1"时直接处理，否则按自动播放设置(setting_automatic_video)处理
 */
public class DataLoader {

	public static void load(final Activity activity, final Handler handler, final String videoUrl, String type) {
		// Only type "1" skips the setting check; the setting counts as on when the key has never
		// been written.
		if (!"1".equals(type)) {
			SharedPreferences userprefs = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			if (!userprefs.getBoolean("setting_automatic_video", true)) {
				return;
			}
		}
		// The local copy lives on external storage, so without mounted storage the method can
		// neither play nor save and returns after a toast.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity, activity.getString(R.string.msg_insertcard), Toast.LENGTH_SHORT).show();
			return;
		}
		// The local file name is the text after the last "/", e.g. "a/b/clip.mp4" gives
		// "clip.mp4"; a URL with no "/" gives lastIndexOf -1, so the whole string is used.
		String urlStr = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
		File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/iFlashbuy/video/" + urlStr);
		if (file.exists()) {
			IntentUtils.go2Vedio(activity, file.getPath());
		} else if (NetworkState.isNetworkWIFI(activity)) {
			// The message carries the full URL, not the local file name, as its obj.
			handler.obtainMessage(R.id.dowm_video, videoUrl).sendToTarget();
		} else {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.alert_title)
					.setMessage(R.string.msg_network_wifi)
					.setNegativeButton(R.string.msg_noplay, new DialogInterface.OnClickListener() {
						// Declining only closes the dialog; no message is sent.
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setPositiveButton(R.string.msg_yesplay, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.obtainMessage(R.id.dowm_video, videoUrl).sendToTarget();
						}
					}).create().show();
		}
	}
}
