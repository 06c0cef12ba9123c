/*
 * Shows a progress bar while a download runs on a background thread, and drives it through
 * messages sent to a Handler. startDownload makes the progress layout visible and starts a new
 * thread running a DownloadTask. That task reports through a ProgressCallback that wraps
 * progressHandler. The handler sets the bar's maximum, updates the bar and percent text, and hides
 * the layout. On a hide message it also opens the file named by the message unless silent is set.
 * The views come either from the activity or from a given view, and if the layout is missing,
 * nothing happens.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.utils.download.DownloadTask;
import com.lorletia.iflashbuy.utils.download.ProgressCallback;
import com.lorletia.iflashbuy.utils.Navigator;
import com.lorletia.module.flashbuy.R;

/**
 * 下载进度条
 */
public class DownloadProgressView {

    // when true, the downloaded file is not opened after the download ends
    private boolean silent = false;

    private Activity activity;
    private RelativeLayout progressLayout;
    private TextView percentText;
    private ProgressBar progressBar;


    /**
     * Created when the object is constructed, so it is bound to the constructing thread's Looper;
     * view updates happen there even though the download runs on another thread.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case R.id.createProcess:
                        // initial the default progress bar
                        if (progressBar != null) {
                            // msg.obj must be an Integer; any other type throws
                            // ClassCastException, which the catch below swallows.
                            progressBar.setMax((Integer) msg.obj);
                        }
                        break;
                    case R.id.updateProcess:
                        // update the progress
                        if (progressLayout != null) {
                            // arg1 is the bar position and arg2 the shown percent, so arg2 = 42
                            // displays "42% ...".
                            progressBar.setProgress(msg.arg1);
                            percentText.setText(msg.arg2 + "% ...");
                        }
                        break;
                    case R.id.hideProcess:
                        // hide the progress bar
                        if (progressLayout != null) {
                            progressLayout.setVisibility(View.GONE);
                            // silent is read here, at the end of the download, so setSilent takes
                            // effect if called any time before this message arrives.
                            if (!silent) {
                                Navigator.openFile(activity, msg.obj.toString());
                            }
                        }
                        break;
                    case R.id.createdfail:
                        progressLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


    public DownloadProgressView(Activity activity) {
        this.activity = activity;
        // findViewById returns null when the content view lacks these ids; a null layout makes
        // startDownload a no-op.
        progressLayout = (RelativeLayout) activity.findViewById(R.id.rlyt_video);
        percentText = (TextView) activity.findViewById(R.id.txt_video_percent);
        progressBar = (ProgressBar) activity.findViewById(R.id.pbar_video);
    }

    /**
     * Use this form when the progress views live inside a separately inflated view, as ThemeView
     * does.
     */
    public DownloadProgressView(Activity activity, View view) {
        this.activity = activity;
        progressLayout = (RelativeLayout) view.findViewById(R.id.rlyt_video);
        percentText = (TextView) view.findViewById(R.id.txt_video_percent);
        progressBar = (ProgressBar) view.findViewById(R.id.pbar_video);
    }

    public void startDownload(String videoUrl) {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            // Each call starts a new thread; progress reaches the UI only through progressHandler.
            new Thread(new DownloadTask(activity, videoUrl, new ProgressCallback(activity, progressHandler), 0)).start();
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
