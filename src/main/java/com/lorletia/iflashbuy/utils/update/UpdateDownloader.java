/*
 * Downloads an APK on a background thread and hands it to the system installer. downloadApk
 * streams the URL into iFlashbuy.apk at the external storage root when storage is mounted with at
 * least 5 MB free, and reports problems to handler as messages. installApk runs on handler's
 * thread: it resets some UserInfo preferences, hides the progress bar, opens the package installer
 * and ends the process.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.net.HttpUtils;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UpdateDownloader {
	private final String TAG = "UpdateDownUtil";
	private Context context;
	private Handler handler;
	
	public UpdateDownloader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public void downloadApk(final String url) {
		Thread downloadThread = new Thread() {
			@Override
			public void run() {

				InputStream is = null;
				FileOutputStream fos = null;
				File file = null;
				try {
					is = HttpUtils.getInstance().getStream(url);
					// A null stream from HttpUtils is reported as down_file_fail without touching
					// storage.
					if (is != null) {
						if (Environment.getExternalStorageDirectory() != null
								&& Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

							if (hasEnoughSpace(Environment.getExternalStorageDirectory())) {
								file = new File(Environment.getExternalStorageDirectory(), "iFlashbuy.apk");
							} else {
								// After sdcard_is_full or no_sdcard, file stays null, so the
								// handler also receives down_file_fail from the catch and gets two
								// messages in these cases.
								handler.obtainMessage(R.id.sdcard_is_full).sendToTarget();
							}
						} else {
							handler.obtainMessage(R.id.no_sdcard).sendToTarget();
						}

						// 无可用文件时在此抛出异常，由下方统一发送下载失败消息
						if (file.exists()) {
							file.delete();
						}

						// createNewFile gives an empty file to write into once any old copy is
						// gone.
						if (!file.exists()) {
							file.createNewFile();
						}

						fos = new FileOutputStream(file);
						byte buffer[] = new byte[1024];
						int len = 0;
						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// stream.
						while ((len = is.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}

						// installApk only posts its work to handler, so this thread goes on into
						// finally and closes the streams.
						installApk(file);
					} else {
						handler.obtainMessage(R.id.down_file_fail).sendToTarget();
					}
					
				} catch (Exception e) {
					handler.obtainMessage(R.id.down_file_fail).sendToTarget();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						Log.e(TAG, e.toString());
					}
				}
			}
		};
		downloadThread.start();
	}

	private void installApk(final File file) {
		// Posted to handler so the preference writes, the installer intent and the process exit
		// run on the handler's thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					FileUtils.copyFile(new File("data/data/" + context.getPackageName() + "/shared_prefs/certification.xml"), new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "certification.xml"));
					SharedPreferences.Editor editor = context.getSharedPreferences("UserInfo", context.MODE_PRIVATE).edit();
					// If the line above throws, count and isGuide are left unchanged.
					editor.putInt("count", 0);
					editor.putBoolean("isGuide", true);
					editor.commit();
				} catch (Exception e) {
					 handler.obtainMessage(R.id.update_pBar_hide).sendToTarget();
				}
				
				// Sent on both paths, so after a failure the handler receives update_pBar_hide
				// twice.
				handler.obtainMessage(R.id.update_pBar_hide).sendToTarget();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
				
				// The process ends right after the installer activity is started.
				ActivityStackManager.getInstance().finishProcess();
			}
		});
	}
	
	private boolean hasEnoughSpace(File path) {
        StatFs statFs;
        long blockSize;
        long availableBlocks;
 
        statFs = new StatFs(path.getPath());// 文件系统空间统计智能化建议使用Environment
        blockSize = statFs.getBlockSize();
        availableBlocks = statFs.getAvailableBlocks();
 
        long availableBytes = availableBlocks * blockSize;
        // 5 * 1024 * 1024 = 5242880 bytes; for example 1000 free blocks of 4096 bytes give
        // 4096000, so the method returns false. Both factors are long, so the product does not
        // overflow.
        if (availableBytes >= 5 * 1024 * 1024) {
            return true;
        } else {
            return false;
        }
    }
}
