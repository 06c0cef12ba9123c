/*
 * Thread that downloads one image url into a gif folder on external storage, naming the file after
 * the text after the url's last slash. When it finishes it reports to the handler:
 * load_gif_success carrying the file path, or load_gif_failed. Both messages carry the type in
 * arg1. getGifFilePath lets callers find an already saved file before starting a download.
 */
package com.lorletia.iflashbuy.utils.async;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lorletia.iflashbuy.utils.network.HttpUtils;
import com.lorletia.module.flashbuy.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 异步获取Gif
 */
public class LoadGif extends Thread {

	private String imageUrl = "";
	private Handler handler = null;
	private static String CACHDIR = File.separator + "iFlashbuy"
			+ File.separator + "gif";
	/**
	 * Echoed back in arg1 so one handler can tell requests apart; 0 unless given.
	 */
	private int type = 0;

	public LoadGif(Handler handler, String imageUrl) {
		this.handler = handler;
		this.imageUrl = imageUrl;
	}

	public LoadGif(Handler handler, String imageUrl, int type) {
		this.handler = handler;
		this.imageUrl = imageUrl;
		this.type = type;
	}

	@Override
	public void run() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = HttpUtils.getInstance().doGet(imageUrl);
			if(is == null){
	            // A missing stream goes to the catch, so the handler receives the failure message.
	            throw new RuntimeException("stream is null");
			}
			File gifDir = new File(getDirectory());
			if (!gifDir.exists()) {
				gifDir.mkdirs();
			}
			String filename = getFileName(imageUrl);
			File gifFile = new File(gifDir, filename);
			// createNewFile does not fail when the file exists, and the stream below overwrites
			// it.
			gifFile.createNewFile();
			fos = new FileOutputStream(gifFile);
			/* 将Stream写入文件 */
			byte[] buffer = new byte[1024];
			// 每次读取的长度
			int len;
			// Copies 1024 bytes at a time until read returns -1.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			String filePath = gifFile.getPath();
			Message msg = handler.obtainMessage(R.id.load_gif_success, filePath);
			msg.arg1 = type;
			msg.sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during download or write sends the failure message with the same type.
			Message msg = handler.obtainMessage(R.id.load_gif_failed);
			msg.arg1 = type;
			msg.sendToTarget();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static String getDirectory() {

		// External storage root plus CACHDIR; missing folders are created on each call.
		String dir = Environment.getExternalStorageDirectory() + CACHDIR;
		try {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dir;
	}

	private static String getFileName(String imageUrl) {
		return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}

	/**
	 * 本地gif文件存在时返回其路径，否则返回null
	 */
	public static String getGifFilePath(String imageUrl) {
		File file = new File(getDirectory() + File.separator
				+ getFileName(imageUrl));
		if (file.exists()) {
			return file.getPath();
		}
		return null;
	}

	public static boolean isGif(String path) {
		// Compares the text after the last dot without regard to case, so "x.GIF" gives true. With
		// no dot, the whole path is compared.
		return path.substring(path.lastIndexOf(".") + 1).equalsIgnoreCase("gif");
	}
}
