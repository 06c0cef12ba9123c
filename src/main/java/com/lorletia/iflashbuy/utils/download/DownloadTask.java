/*
 * Builds a video download task whose behaviour lives entirely in BaseDownloadVideoThread; this
 * class only passes its four constructor arguments through unchanged.
 */
package com.lorletia.iflashbuy.utils.download;

import android.app.Activity;

import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoHandler;
import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoThread;

/**
 * 视频下载任务：与vedio.BaseDownloadVideoThread相同（下载并记录到"videoInfo"）
 */
public class DownloadTask extends BaseDownloadVideoThread {

	public DownloadTask(Activity activity, String url, BaseDownloadVideoHandler downloadHandler, int type) {
		super(activity, url, downloadHandler, type);
	}
}
