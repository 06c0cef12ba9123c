/*
 * Downloads one URL to a timestamped file in an iFlashbuy folder on external storage and reports
 * each stage to a CommonDownloadHandler. run checks storage, connects, sends a visible message
 * with the size the caller supplied, and then sends a progress message after every buffer. It ends
 * with either a finish message carrying the file path or a failure message. When caching is on,
 * the URL-to-path pair is saved in the "cache" SharedPreferences after the finish message is sent.
 */
package com.lorletia.module.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class CommonDownloadThread extends Thread{

	/**
	 * 定义TAG
	 */
	private static final String TAG = "CommonDownloadThread";

	/**
	 * 当前Activity
	 */
	private Activity activity;

	/**
	 * 下载URL
	 */
	private String url;

	/**
	 * 获取下载文件的大小
	 */
	private int filesize;

	/**
	 * 发送消息的Handler
	 */
	private Handler handler;
	/**
	 * 是否需要缓存
	 */
	private boolean iscache;

	
	/**
	 * 构造器
	 * @param activity
	 * @param url
	 * @param filesize
	 * @param handler
	 * @param iscache
	 */
	public CommonDownloadThread(Activity activity,String url,int filesize,CommonDownloadHandler handler,boolean iscache) {
		this.activity = activity;
		this.url = url;
		this.filesize = filesize;
		this.handler = handler;
		this.iscache = iscache;
	}

	@Override
	public void run() {

		InputStream is = null;
		FileOutputStream fos = null;

		try {
			// 第一步：判断SD卡是否存在且空间足够
			File downloadDir ;
			// If the storage checks fail, run posts memoryuseup and returns before any network
			// work, so no createdfail message follows.
			if (Environment.getExternalStorageDirectory() != null && "mounted".equals(Environment.getExternalStorageState())
					&& this.isMemoryAvailable(Environment.getExternalStorageDirectory())) {
				// 第二步：在SD卡目录下创建一个目录作为接收下载内容的容器
				downloadDir = new File(Environment.getExternalStorageDirectory().getPath() + "/iFlashbuy");
			}
			else{
				Message msgfail = new Message();
				msgfail.what = R.id.memoryuseup;
				handler.sendMessage(msgfail);
				return;
			}
			// The result of mkdir is ignored: an existing folder is simply reused, and a folder
			// that cannot be made makes createNewFile throw, which posts createdfail.
			downloadDir.mkdir();
			// 第三步：通过HttpURLConnection从服务器读取文件内容
			URL myURL = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection(); 
			// 超时响应时间为5秒
			conn.setReadTimeout(5000);
			conn.connect();
			is = conn.getInputStream();
	
			//第四步：创建临时文件（以时间为后缀，为防止文件名重复）
			String lastSegment = this.url.substring(this.url.lastIndexOf("/") + 1);
			// For a URL ending in /img/logo.png, the last segment is logo.png and the name becomes
			// temp<millis>.png; when the last segment has no dot, no extension is added.
			String filename = "temp" + (new Date()).getTime() + (lastSegment.lastIndexOf(".") >= 0 ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");
			File downloadFile = new File(downloadDir,filename);
			downloadFile.createNewFile();
			
			fos = new FileOutputStream(downloadFile);
			byte[] buffer = new byte[1024];

			int len = 0;
			int downLoadFileSize = 0;	
			// This reports the size passed to the constructor, not the server's Content-Length.
			handler.obtainMessage(R.id.handleDownloadVisable, this.filesize).sendToTarget();
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				downLoadFileSize = downLoadFileSize + len;
				handler.obtainMessage(R.id.handleDownloadProcess,downLoadFileSize).sendToTarget();
			}
			// A short body, for example 1500 bytes against a Content-Length of 2048, is treated as
			// a failure; an unknown length of -1 always passes.
			if (downLoadFileSize < conn.getContentLength()) {
				throw new Exception("incomplete download");
			}
			
			// 第五步：通知下载完成，按需缓存文件路径
			String filePath = downloadFile.getPath();
			handler.obtainMessage(R.id.handleDownloadFinish,filePath).sendToTarget();
			if(iscache){
		         SharedPreferences sp = activity.getSharedPreferences("cache", Context.MODE_PRIVATE);
	             Editor ed = sp .edit();
	             ed.putString(this.url, filePath); 
	             ed.commit();
			}

		} catch (Exception e) {
			Log.e(TAG,"[QRS 错误]:" + e.getMessage());
			// 抛出异常产生Handler消息
			Message msg = new Message();
			msg.what = R.id.createdfail;
			handler.sendMessage(msg);
		} finally {
			// Each stream is closed in its own try, so a failing close on one still lets the other
			// close.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e2) {
				Log.v(TAG, "error info:" + e2.getMessage());
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e2) {
				Log.v(TAG, "error info:" + e2.getMessage());
			}
		}
	}

	
	 /** 
	 * 判断存储空间是否至少还有500KB可用
	 */ 
	private boolean isMemoryAvailable(File path) {  
		// Free space is block size times available blocks: with 4096-byte blocks and 100 free
		// blocks that is 409600 bytes, which is below the 512000-byte threshold, so the method
		// returns false.
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();    
		long availableBlocks = stat.getAvailableBlocks();
		long size = blockSize * availableBlocks ;
		
		return size >= 500*1024;
		
	}  

}
