/*
 * Dispatches download status messages by their what id to five abstract callbacks that a subclass
 * implements. It keeps the total size from the visible message so that later progress callbacks
 * can report it.
 */
package com.lorletia.module.utils;

import android.os.Handler;
import android.os.Message;

import com.lorletia.module.flashbuy.R;

public abstract class CommonDownloadHandler extends Handler{
	

    private String filepath;
	private int filesize;
	private int downLoadFileSize;
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.handleDownloadVisable:
			// obj must be an Integer here and in progress messages, and a String in finish
			// messages, or the cast throws. The size stored now is what each later progress call
			// reports, and it stays 0 if progress arrives first.
			filesize = (Integer) msg.obj;
			handleDownloadVisable(filesize);
			break;
		case R.id.handleDownloadProcess:
			downLoadFileSize = (Integer) msg.obj;
			handleDownloadProcess(filesize,downLoadFileSize);
			break;
		case R.id.handleDownloadFinish:
			filepath = (String) msg.obj;
			handleDownloadFinish(filepath);
			break;		
		case R.id.memoryuseup:
			handleMemoryUseup();
			break;
		case R.id.createdfail:
			handleCreatedFail();
			break;
		}
		super.handleMessage(msg);
	}
	
	protected abstract void handleDownloadVisable(int filesize);
	
	protected abstract void handleDownloadProcess(int filesize, int downLoadFileSize);
	
	protected abstract void handleDownloadFinish(String filepath);
	
	protected abstract void handleMemoryUseup();
	
	protected abstract void handleCreatedFail();


}
