/*
 * Gives DownloadVideoHandler a second name; construction and all handling are passed through to
 * that superclass.
 */
package com.lorletia.iflashbuy.utils.download;

import android.content.Context;
import android.os.Handler;

import com.lorletia.iflashbuy.utils.vedio.DownloadVideoHandler;

/**
 * 下载进度回调：与vedio.DownloadVideoHandler相同
 */
public class ProgressCallback extends DownloadVideoHandler {

	public ProgressCallback(Context context, Handler handler) {
		super(context, handler);
	}
}
