/*
 * Downloads one video on its own thread into iFlashbuy/video on external storage and reports each
 * stage to a BaseDownloadVideoHandler. run checks storage, opens the connection, streams the body
 * to a file named after the last URL segment, then posts a size message, one progress message per
 * chunk and a finish message carrying the path and type. When iscache is set, the file name is
 * mapped to its path in the videoInfo preferences, the same key VideoUtil looks up. Low storage
 * posts memoryuseup; any exception posts createdfail and removes the partial file.
 */
package com.lorletia.iflashbuy.utils.vedio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * @Description: 普通下载，父类下载线程
 */
public class BaseDownloadVideoThread extends Thread {

    private static final String TAG = "CommonDownloadThread";

    private Activity activity;
    private String url;
    private Handler handler;
    private int filesize;
    private boolean iscache;
    private int type = 0;
    /**
     * Only detectProxy assigns this; while it is null run connects directly.
     */
    Proxy mProxy = null;

    /**
     * 下载并记录到"videoInfo"中（iscache为true）
     */
    public BaseDownloadVideoThread(Activity activity, String url,
                                   BaseDownloadVideoHandler downloadHandler, int type) {
        // This form always records the file path in videoInfo.
        this(activity, url, downloadHandler, true, type);
    }

    public BaseDownloadVideoThread(Activity activity, String url,
                                   BaseDownloadVideoHandler downloadHandler, boolean iscache, int type) {
        this.activity = activity;
        this.url = url;
        this.handler = downloadHandler;
        this.iscache = iscache;
        this.type = type;

    }

    public void run() {
        FileOutputStream fos = null;
        InputStream is = null;
        URL netUrl = null;
        HttpURLConnection conn = null;
        File videoFile = null;
        Message msg;
        try {
            // 判断是否有足够的存储空间
            if (Environment.getExternalStorageDirectory() != null
                    && Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
                    && isMemoryAvailable(Environment
					.getExternalStorageDirectory())) {

                File videoDir = new File(Environment
                        .getExternalStorageDirectory().getPath()
                        + "/iFlashbuy/video");
                if (!videoDir.exists())
                    videoDir.mkdirs();
                netUrl = new URL(url);

                // 打开连接
                if (mProxy != null) {
                    conn = (HttpURLConnection) netUrl.openConnection(mProxy);
                } else {
                    conn = (HttpURLConnection) netUrl.openConnection();
                    // The 5-second read timeout is set only on the direct connection, not when a
                    // proxy is used.
                    conn.setReadTimeout(5 * 1000);
                }
                conn.connect();
                // 获取系统回送给用户的字节流
                is = conn.getInputStream();
                // 获取其长度
                filesize = conn.getContentLength();
                // The text after the last slash names both the file and the preference key; a URL
                // like a/b/clip.mp4 gives clip.mp4.
                String filename = url.substring(url.lastIndexOf("/") + 1);

                // 创建新文件
                videoFile = new File(videoDir, filename);
                // If the file already exists createNewFile returns false and the stream below
                // truncates it, so a repeat download overwrites it.
                videoFile.createNewFile();
                fos = new FileOutputStream(videoFile);

                byte[] buffer = new byte[1024];
                int len = -1;
                int downLoadFileSize = 0;
                // Sent before any progress so the handler has the total size when the first chunk
                // is reported; the size is -1 when the server gives no length.
                handler.obtainMessage(R.id.handleDownloadVisable, filesize)
                        .sendToTarget();
                // read fills up to 1024 bytes per pass, and each pass posts the running byte
                // count.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    downLoadFileSize += len;
                    handler.obtainMessage(R.id.handleDownloadProcess,
                            downLoadFileSize).sendToTarget();
                }
                // Without a known length the check is skipped, so a short body is accepted as
                // complete.
                if (filesize != -1 && downLoadFileSize < filesize) {
                    throw new IOException("incomplete download");
                }
                String filepath = videoFile.getPath();
                Message message_finish = handler.obtainMessage(
                        R.id.handleDownloadFinish, filepath);

                // arg1 passes the caller's type through to handleDownloadFinish.
                message_finish.arg1 = this.type;

                // 将这个关系写入缓存中去。
                if (iscache) {
                    // The preference is written before the finish message is sent, so a receiver
                    // finds the entry.
                    SharedPreferences prefs = activity
                            .getSharedPreferences("videoInfo",
                                    Activity.MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.putString(filename, filepath).commit();
                }

                message_finish.sendToTarget();

            } else {
                // Reached when storage is absent, not mounted or low on space; no file is created.
                msg = new Message();
                msg.what = R.id.memoryuseup;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            Log.e(TAG, "[ZZM \ufffd\ufffd\ufffd\ufffd]:" + e.getMessage());
            // The failure message is sent before the partial file is deleted; this path serves IO
            // errors and the incomplete-length check alike.
            msg = new Message();
            msg.what = R.id.createdfail;
            handler.sendMessage(msg);
            if (videoFile != null)
                videoFile.delete();

        }finally{
            // The streams and connection are closed on every path; an error from one close skips
            // the closes after it.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e1) {
                Log.v(TAG, "error info:" + e1.getMessage());
                e1.printStackTrace();
            }
        }
    }

    /**
     * 判断sd卡剩余空间是否足够
     *
     * @param filePath
     * @return
     */
    private boolean isMemoryAvailable(File filePath) {
        StatFs sf = new StatFs(filePath.getPath());
        long blockSize = sf.getBlockSize();
        long availableCount = sf.getAvailableBlocks();

        // Free space is available blocks times block size; with 4096-byte blocks, 200 free blocks
        // give 819200 bytes, below 1044480, so the download is refused.
        if ((availableCount * blockSize) < 1044480L) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否存在wap代理
     */
    private void detectProxy() {
        ConnectivityManager connMgr = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // Only an available mobile connection with a default proxy host yields an HTTP proxy;
        // otherwise mProxy keeps its value.
        if (info != null && info.isAvailable()
                && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxyHost != null) {
                InetSocketAddress sa = new java.net.InetSocketAddress(proxyHost,

                        port);
                mProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, sa);
            }
        }
    }
}
