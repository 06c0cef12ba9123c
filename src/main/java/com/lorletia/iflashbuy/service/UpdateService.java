/*
 * Downloads an APK in the background and installs it, reporting progress through a notification
 * and a broadcast. onStartCommand reads the notification id, URL and file name from the intent,
 * then downNewFile starts a worker thread unless the static download map already holds that id.
 * The worker creates the target file, streams the response body into it with downloadUpdateFile,
 * and sends START, COMPLETE or FAIL messages to updateHandler. Progress percentages are posted to
 * that same handler, so notification updates, the broadcast and the install all run on its thread;
 * COMPLETE or FAIL removes the id from the map and stops the service.
 */
package com.lorletia.iflashbuy.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.widget.UpdateAppDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UpdateService extends Service {
    private String UpdateUrl;
    private String fileName;
    /**
     * Keys both the notification and the entry in download; stays 0 when the intent carries no id.
     */
    private int notificationId = 0;
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOAD_START = 2;

    private File updateDir = null;
    private File updateFile = null;

    public static final String savePath = "/iflashbuy/";
    /**
     * Shared by every instance: a present key means a download for that notification id is
     * running, so another start with the same id launches no second thread. Only the handler
     * removes keys, on COMPLETE or FAIL.
     */
    public static Map<Integer, Integer> download = new HashMap<Integer, Integer>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after killing it; with
        // nothing to download it asks not to be restarted again.
        if (null == intent) {
            return Service.START_NOT_STICKY;
        }
        // Without extras the fields keep whatever an earlier start set, or their defaults.
        if (intent.getExtras() != null) {
            this.notificationId = intent.getIntExtra("notificationId", 0);
            this.UpdateUrl = intent.getStringExtra("UpdateUrl");
            this.fileName = intent.getStringExtra("appName");
        }
        // Every start replaces the listener; the new one's onProgress posts nothing until its own
        // onStart has built the notification.
        this.onProgressListener = new NotificationProgress(this.getApplicationContext(), notificationId);
        downNewFile();
        // Returns Service's default restart mode, unlike the null-intent branch.
        return super.onStartCommand(intent, flags, startId);
    }

    public void downNewFile() {
        if (!download.containsKey(notificationId)) {
            // The target path is set only when external storage is mounted; otherwise updateDir
            // stays null and the worker's exception handler reports DOWNLOAD_FAIL.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                updateDir = new File(Environment.getExternalStorageDirectory(), savePath);
                updateFile = new File(updateDir.getPath(), fileName + ".apk");
            }
            // The key is claimed on this thread before the worker starts, so a start that follows
            // at once already sees it.
            download.put(notificationId, 0);
            new Thread(new updateRunnable()).start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callbacks the handler drives on its own thread: onStart before any bytes arrive, onProgress
     * with a value out of 100, onFinish after success or failure.
     */
    public interface OnProgressListener {
        /**
         * 开始
         */
        void onStart();

        /**
         * 进度、百分比
         *
         * @param percent
         */
        void onProgress(int percent);

        /**
         * 结束
         */
        void onFinish();
    }

    OnProgressListener onProgressListener;


    /**
     * Shows the download as an ongoing, non-dismissable notification with a progress bar under the
     * given id, and removes it in onFinish.
     */
    public static class NotificationProgress implements OnProgressListener {

        private Context mContext;
        private int mNotifyId;
        private NotificationCompat.Builder mBuilder;

        public NotificationProgress(Context context, int notifyId) {
            mContext = context;
            mNotifyId = notifyId;

        }

        @Override
        public void onStart() {
            // The builder is created once and reused, so a repeated onStart only resets the bar to
            // 0.
            if (mBuilder == null) {
                // The title joins a fixed prefix with the app label read from its labelRes
                // resource.
                String title = "下载中 - " + mContext.getString(mContext.getApplicationInfo().labelRes);
                mBuilder = new NotificationCompat.Builder(mContext);
                mBuilder.setOngoing(true)
                        .setAutoCancel(false)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setSmallIcon(R.drawable.logo)
                        .setTicker(title)
                        .setContentTitle(title);
            }
            onProgress(0);
        }

        @Override
        public void onProgress(int percent) {
            // Calls made before onStart are ignored because no notification exists yet.
            if (mBuilder != null) {
                // Maximum priority is used only for the initial 0% post; from the first real
                // percentage on, priority drops to default and setDefaults(0) clears sound and
                // vibration defaults for later updates.
                if (percent > 0) {
                    mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    mBuilder.setDefaults(0);
                }
                // Re-notifying with the same id replaces the existing notification instead of
                // adding one.
                mBuilder.setProgress(100, percent, false);
                NotificationManager notifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyMgr.notify(mNotifyId, mBuilder.build());
            }
        }

        @Override
        public void onFinish() {
            //取消通知栏
            NotificationManager notifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notifyMgr.cancel(mNotifyId);
        }
    }

    /**
     * Runs on the worker thread; START is sent only once the file exists, and every path ends in
     * one COMPLETE or FAIL message.
     */
    class updateRunnable implements Runnable {

        public void run() {
            Message message;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                // createNewFile leaves an existing file in place; the FileOutputStream opened
                // later truncates it.
                updateFile.createNewFile();

                // START is queued before any progress Runnable is posted and the handler runs them
                // in order, so onStart builds the notification before the first onProgress.
                message = updateHandler.obtainMessage();
                message.what = DOWNLOAD_START;
                updateHandler.sendMessage(message);
                long downloadSize = downloadUpdateFile(UpdateUrl, updateFile);
                // Zero bytes, which also covers a non-successful HTTP status, counts as failure.
                if (downloadSize > 0) {
                    message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_COMPLETE;
                    updateHandler.sendMessage(message);
                } else {
                    message = updateHandler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message = updateHandler.obtainMessage();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Written by the worker and read by progress Runnables on the handler thread; totalSize and
     * downloadCount are reset at the start of each download.
     */
    long totalSize = 0L;//下载的总大小
    long fileTotalSize = 0L;//总大小
    /**
     * Counts progress posts, and also serves as the percentage threshold the next post must pass.
     */
    int downloadCount = 0;//增量

    /**
     * 下载文件
     *
     * @param downloadUrl 文件URL链接地址
     * @param saveFile    文件保存地址
     * @return 下载文件的字节大小
     * @throws Exception
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
        totalSize = 0L;
        downloadCount = 0;
        InputStream inStream = null;
        FileOutputStream fos = null;
        try {
            // The URL doubles as the request tag; execute() blocks this worker thread until
            // headers arrive.
            Request request = new Request.Builder().url(downloadUrl).tag(downloadUrl).build();
            Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();

            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                inStream = body.byteStream();
                // The server-declared length is the divisor for every percentage.
                fileTotalSize = body.contentLength();
            } else {
                // Closing the response releases the connection; returning 0 makes the caller send
                // FAIL.
                response.close();
                return 0L;
            }
            fos = new FileOutputStream(saveFile);
            // A 1 MiB buffer; each read may return fewer bytes.
            byte[] buffer = new byte[1024 * 1024];
            int readsize = 0;

            while ((readsize = inStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;

                // The first read always posts. After that a post needs percentage minus one to
                // exceed downloadCount, which grows by one per post: with downloadCount 1 the next
                // post waits for 3%. If the percentage jumps ahead, each following read posts
                // until downloadCount catches up.
                if (downloadCount == 0 || (int) (totalSize * 100 / fileTotalSize) - 1 > downloadCount) {
                    downloadCount++;

                    //每次更新进度前等待一秒
                    try {
                        // The pause runs on the worker thread, so each progress post adds a second
                        // to the whole download.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Computed when the Runnable runs, from the latest totalSize rather
                            // than the value at posting time; 42 is sent as "42%" in the procent
                            // extra.
                            int percent = (int) (totalSize * 100 / fileTotalSize);
                            onProgressListener.onProgress(percent);

                            Intent mIntent = new Intent(UpdateAppDialog.UPDATE_PROCENT);
                            mIntent.putExtra("procent", percent + "%");
                            sendBroadcast(mIntent);
                        }
                    });
                }
            }
        } finally {
            // Streams close whether reading finishes or throws; an exception still propagates to
            // the worker's catch.
            if (inStream != null) {
                inStream.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // The byte count actually read, which the caller compares with zero.
        return totalSize;
    }

    /**
     * 安装新版本应用
     *
     * @param downFile 新版本安装包下载完成的文件
     */
    private void installAPK(Uri downFile) {
        Intent intent = new Intent();
        //执行动作
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        //执行的数据类型
        intent.setDataAndType(downFile, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Built with the no-argument constructor while the service is created, so it runs on that
     * thread's looper.
     */
    private Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_START: {
                    if (onProgressListener != null) {
                        onProgressListener.onStart();
                    }
                    break;
                }
                case DOWNLOAD_COMPLETE: {
                    if (onProgressListener != null) {
                        onProgressListener.onFinish();
                    }
                    installAPK(Uri.fromFile(updateFile));
                    // Removing the id lets a later start download again.
                    download.remove(notificationId);
                    UpdateService.this.stopSelf();
                    break;
                }
                case DOWNLOAD_FAIL: {
                    onProgressListener.onFinish();
                    download.remove(notificationId);
                    UpdateService.this.stopSelf();
                    break;
                }
                default: {
                    // Unknown message codes only stop the service, leaving download and the
                    // notification as they are.
                    UpdateService.this.stopSelf();
                }
            }
        }
    };

}
