/*
 * Turns messages posted by BaseDownloadVideoThread into calls on five abstract callbacks, which
 * subclasses implement and which run on this handler's Looper thread. The what field picks the
 * callback by resource id and obj carries the payload: an Integer total size, an Integer byte
 * count, or a String path, with the download type in arg1 for the finish message.
 */
package com.lorletia.iflashbuy.utils.vedio;

import android.os.Handler;
import android.os.Message;

import com.lorletia.module.flashbuy.R;

/**
 * @Description: 普通下载，父类Handler
 */
public abstract class BaseDownloadVideoHandler extends Handler {

    /**
     * Remembered from the visible message so that later progress calls have the total; if progress
     * arrived first it would be reported against 0.
     */
    private int filesize;
    private int downLoadFileSize;
    private String filepath;

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case R.id.handleDownloadVisable:
                this.filesize = (Integer) msg.obj;
                this.handleDownloadVisable(filesize);
                break;
            case R.id.handleDownloadProcess:
                downLoadFileSize = (Integer) msg.obj;
                this.handleDownloadProcess(filesize, downLoadFileSize);
                break;
            case R.id.handleDownloadFinish:
                filepath = (String) msg.obj;
                this.handleDownloadFinish(filepath, msg.arg1);
                break;
            case R.id.memoryuseup:
                this.handleMemoryUseup();
                break;
            case R.id.createdfail:
                this.handleCreatedFail();
                break;

        }

        // what values not listed above are ignored here and passed to the base Handler.
        super.handleMessage(msg);
    }

    /**
     * 处理进度条的显示
     *
     * @param filesize
     */
    protected abstract void handleDownloadVisable(int filesize);

    /**
     * 处理下载进度
     *
     * @param filesize
     * @param downLoadFileSize
     */
    protected abstract void handleDownloadProcess(int filesize,
                                                  int downLoadFileSize);

    /**
     * 下载完成后处理，filepath为下载文件的路径
     *
     * @param filepath
     */
    protected abstract void handleDownloadFinish(String filepath,int type);

    /**
     * 当下载不能正常进行，主要是sd卡剩余空间不够
     */
    protected abstract void handleMemoryUseup();

    /**
     * 当创建文件失败时候处理
     */
    protected abstract void handleCreatedFail();
}
