/*
 * Forwards download events to another Handler under its own message ids, createProcess,
 * updateProcess, hideProcess and createdfail, so the caller's thread can drive a progress display.
 * On low storage or a failed file it also shows a toast and sets the isTrue flag in the videoInfo
 * preferences to false.
 */
package com.lorletia.iflashbuy.utils.vedio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorletia.module.flashbuy.R;

public class DownloadVideoHandler extends BaseDownloadVideoHandler {

	private Context context;
	private Handler handler;

	public DownloadVideoHandler(Context context,Handler handler) {
		this.context=context;
		this.handler=handler;
	}

	@Override
	protected void handleDownloadVisable(int filesize) {
		Message msg = handler.obtainMessage(R.id.createProcess, filesize);

		msg.sendToTarget();
	}

	@Override
	protected void handleDownloadProcess(int filesize, int downLoadFileSize) {
		
		// Gives the whole-number percent done; for example, 512000 of 1024000 bytes gives 50.
		// filesize must be positive, and the product is taken as a long so it stays
		// in range for any int downLoadFileSize.
		int result=(int)((long)downLoadFileSize*100/filesize);

		// arg1 is the byte count so far and arg2 the percent computed above.
		Message msg = handler.obtainMessage(R.id.updateProcess,
				downLoadFileSize,result);

		msg.sendToTarget();
	}

	@Override
	protected void handleDownloadFinish(String filepath,int type) {
		// obj is the saved path and arg1 the type from the download thread.
		Message msg = handler.obtainMessage(R.id.hideProcess, filepath);
		msg.arg1 = type;
		msg.sendToTarget();
	}

	@Override
	protected void handleMemoryUseup() {
		// The outer handler gets no message in this case; only the toast and the flag report it.
		SharedPreferences prefs = context.getSharedPreferences(
				"videoInfo", Context.MODE_PRIVATE);
		Toast.makeText(context, context.getString(R.string.msg_sdcard_full),
				Toast.LENGTH_SHORT).show();
		prefs.edit().putBoolean("isTrue", false).commit();
	}

	@Override
	protected void handleCreatedFail() {
		Message msg = handler.obtainMessage(R.id.createdfail);

		msg.sendToTarget();

		SharedPreferences prefs = context.getSharedPreferences(
				"videoInfo", Context.MODE_PRIVATE);
		Toast.makeText(context,
				context.getString(R.string.msg_sdcard_exception),
				Toast.LENGTH_SHORT).show();
		prefs.edit().putBoolean("isTrue",false).commit();
	}
}
