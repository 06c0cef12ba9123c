/*
 * Shows a download overlay with a progress bar and percent text while a background thread
 * downloads a video, then opens the video. downVideo starts the worker, which reports through the
 * handler field. Playback starts when the overlay hides, unless setIsOpenNewUrl(true) was called
 * after the last createProcess message.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.vedio.BaseDownloadVideoThread;
import com.lorletia.iflashbuy.utils.vedio.DownloadVideoHandler;
import com.lorletia.module.flashbuy.R;

public class VideoComponent {
	private RelativeLayout rlytVideo;
	private TextView txtVideo;
	private ProgressBar pbarVideo;
	private Activity context;
	private boolean isOpenNewUrl = false;

	public VideoComponent(Activity context) {
		this.context = context;
		rlytVideo = (RelativeLayout) context.findViewById(R.id.rlyt_video);
		txtVideo = (TextView) context.findViewById(R.id.txt_video_percent);
		pbarVideo = (ProgressBar) context.findViewById(R.id.pbar_video);
	}

	public VideoComponent(Activity context, View view) {
		this.context = context;
		rlytVideo = (RelativeLayout) view.findViewById(R.id.rlyt_video);
		txtVideo = (TextView) view.findViewById(R.id.txt_video_percent);
		pbarVideo = (ProgressBar) view.findViewById(R.id.pbar_video);
	}

	/**
	 * Does nothing when the layout has no overlay container; otherwise each call starts a new,
	 * independent download thread.
	 */
	public void downVideo(String videoUrl) {
		if (null != rlytVideo) {
			rlytVideo.setVisibility(View.VISIBLE);
			new Thread(new BaseDownloadVideoThread(context, videoUrl,
					new DownloadVideoHandler(context, handler), 0)).start();
		}
	}

	/**
	 * Built during construction, so it is bound to the Looper of the thread that creates this
	 * component, which must be the main thread for these view updates.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// msg.obj carries the total as an Integer; a new download also clears the suppress
				// flag, so an earlier setIsOpenNewUrl(true) does not carry over.
				case R.id.createProcess:
					isOpenNewUrl = false;
					if (pbarVideo != null) {
						pbarVideo.setMax((Integer) msg.obj);
					}
					break;
				// arg1 is absolute progress against the max set above; arg2 is the percentage,
				// e.g. 40 shows "40% ...".
				case R.id.updateProcess:
					if (rlytVideo != null) {
						pbarVideo.setProgress(msg.arg1);
						txtVideo.setText(msg.arg2 + "% ...");
					}
					break;
				case R.id.hideProcess:
					if (null != rlytVideo) {
						rlytVideo.setVisibility(View.GONE);
						if (!isOpenNewUrl) {
							IntentUtils.go2Vedio(context, msg.obj.toString());
						}

					}
					break;
				case R.id.createdfail:
					rlytVideo.setVisibility(View.GONE);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	public void setIsOpenNewUrl(boolean isOpenNewUrl) {
		this.isOpenNewUrl = isOpenNewUrl;
	}
}
