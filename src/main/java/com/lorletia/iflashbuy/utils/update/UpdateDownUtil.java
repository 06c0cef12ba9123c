/*
 * Downloads an update package on a worker thread, writes it to the external storage root, and
 * then, on the Handler's thread, opens the system installer and ends the process. The caller
 * learns of each outcome through Handler messages. down_file_fail means the stream was null or a
 * step threw, no_sdcard or sdcard_is_full report storage problems, and update_pBar_hide comes just
 * before the installer opens. Before installing it copies the certification preferences file to
 * external storage and resets two UserInfo values.
 */
package com.lorletia.iflashbuy.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.http.HttpUtils;
import com.lorletia.iflashbuy.utils.FileUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**下载更新包
 */
public class UpdateDownUtil {

    private final String TAG = "UpdateDownUtil";
    private Context context = null;
    private Handler handler = null;

    public UpdateDownUtil(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 文件下载
     *
     * @param updateUrl 更新包地址
     */
    public void downFile(final String updateUrl) {

        // Network and file I/O run off the caller's thread; every result goes back through
        // handler.
        new Thread() {
            public void run() {
                InputStream is = null;
                File file = null;
                FileOutputStream ops = null;
                try {
                    is = HttpUtils.getInstance().doGet2(updateUrl);
                    // A null stream from doGet2 is treated as a failed download.
                    if (is == null) {
                        handler.obtainMessage(R.id.down_file_fail).sendToTarget();
                    } else {
                        // External storage must exist, be mounted and pass the free-space check
                        // before a target file is chosen.
                        if ((Environment.getExternalStorageDirectory() != null)
                                && Environment.MEDIA_MOUNTED.equals(Environment
                                .getExternalStorageState())) {
                            if (isMemoryAvailable(Environment
                                    .getExternalStorageDirectory())) {
                                file = new File(Environment.getExternalStorageDirectory(), "iFlashbuy.apk");
                            } else {
                                handler.obtainMessage(R.id.sdcard_is_full)
                                        .sendToTarget();
                            }
                        } else {
                            handler.obtainMessage(R.id.no_sdcard)
                                    .sendToTarget();
                        }
                        //如果目标文件已经存在，则删除
                        if (file.exists()) {
                            file.delete();
                        }
                        // 如果目标文件不存在，则创建文件
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        ops = new FileOutputStream(file);
                        // Copies in 1024-byte chunks until read returns -1 at end of stream; a
                        // 3000-byte package takes reads of 1024, 1024 and 952 bytes.
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            ops.write(buffer, 0, len);
                        }
                        // Reached only after the whole stream has been written without an
                        // exception.
                        update(file);
                    }
                } catch (Exception e) {
                    // Any exception, from the network, storage or writing, is reported as
                    // down_file_fail.
                    handler.obtainMessage(R.id.down_file_fail).sendToTarget();
                } finally {
                    // Both streams are closed on success and on failure; a close error is only
                    // logged.
                    try {
                        if (ops != null) {
                            ops.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }.start();
    }

    private void update(final File apkFile) {

        // Posted to handler so the installer is launched on the handler's thread rather than on
        // the download thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Copies the certification preferences file to external storage under a name
                    // prefixed with the package name, then sets count to 0 and isGuide to true in
                    // UserInfo. A failure here is only printed and does not stop the install.
                    FileUtils.copyFile(
                            new File("data/data/" + context.getPackageName() + "/shared_prefs" + "/certification.xml"),
                            new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "certification.xml"));
                    SharedPreferencesUtils pref = new SharedPreferencesUtils(context, "UserInfo");
                    pref.putInt("count", 0);
                    pref.putBoolean("isGuide", true);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //关闭等待进度条
                handler.obtainMessage(R.id.update_pBar_hide).sendToTarget();
                // 打开安装界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The Android package MIME type makes the system offer its installer for the
                // downloaded file.
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                context.startActivity(intent);
                // The app process ends right after the installer is started.
                ActivityStackManager.getInstance().finishProcess();
            }
        });
    }


    /**
     * 判断手机sd卡空间是否至少有5MB
     *
     * @param path 文件目录
     */
    private boolean isMemoryAvailable(File path) {
        // Free space is available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000 bytes, below 5,242,880 (5 * 1024 * 1024), so the result is false.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long free = availableBlocks * blockSize;
        if (free < 5242880L) {
            return false;
        }
        return true;
    }
}
