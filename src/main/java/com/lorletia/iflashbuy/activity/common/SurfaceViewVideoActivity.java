/*
 * Plays a video from a URL or file path given in the intent on a full-screen SurfaceView, with
 * play/pause, a seek bar and elapsed/total time. initPlayer creates the player and prepares it
 * asynchronously; onPrepared starts playback and progressTask, which reposts itself every
 * PROGRESS_INTERVAL ms while playing. The surface and player lifecycles are tied: surfaceDestroyed
 * releases the player and records resumePosition, and surfaceCreated rebuilds and re-prepares it,
 * with onPrepared seeking back to that position. Completion finishes with RESULT_OK; errors and
 * bad sources show a toast and finish.
 */
package com.lorletia.iflashbuy.activity.common;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;

import java.util.Locale;

/**
 * 视频播放：播放 "url" 附加数据给出的视频（网络地址或已下载的本地文件路径），
 * 画面画在 SurfaceView 上，底部有播放/暂停、进度条和时间；播放完毕以 RESULT_OK 关闭。
 */
public class SurfaceViewVideoActivity extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {

	/** 进度刷新间隔（毫秒） */
	private static final int PROGRESS_INTERVAL = 500;

	private SurfaceView surfaceView;
	private ProgressBar pbarLoading;
	private LinearLayout llytControl;
	private ImageButton btnPlay;
	private SeekBar seekBar;
	private TextView txtTime;

	/**
	 * Null whenever released; every use checks for null and for prepared, since MediaPlayer calls
	 * such as getDuration are not valid before preparation.
	 */
	private MediaPlayer mediaPlayer;
	private String url;
	/** 播放器已准备好 */
	private boolean prepared = false;
	/** 画面已可用 */
	private boolean surfaceReady = false;
	/** 进入后台前的播放位置，回到前台时从这里继续 */
	private int resumePosition = 0;
	/** 用户正在拖动进度条 */
	private boolean tracking = false;

	/**
	 * Created on the UI thread, so progressTask and updateProgress run there and may touch views.
	 */
	private Handler handler = new Handler();

	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// The loop stops by itself once playback pauses or ends; togglePlay and onPrepared
			// restart it with handler.post.
			if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
				handler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().addList(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_surfaceview_video);

		url = getIntent().getStringExtra("url");

		surfaceView = (SurfaceView) findViewById(R.id.surfaceview_video);
		pbarLoading = (ProgressBar) findViewById(R.id.pbar_video_loading);
		llytControl = (LinearLayout) findViewById(R.id.llyt_video_control);
		btnPlay = (ImageButton) findViewById(R.id.btn_video_play);
		seekBar = (SeekBar) findViewById(R.id.sbar_video);
		txtTime = (TextView) findViewById(R.id.txt_video_time);

		// Checked after the views are found; with no URL the activity finishes before any listener
		// or player is set up.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(this, R.string.msg_media_isdraw_no);
			finish();
			return;
		}

		surfaceView.getHolder().addCallback(this);
		// 点画面显示/隐藏控制栏
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				llytControl.setVisibility(llytControl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && mediaPlayer != null && prepared) {
					// While dragging, only the time text follows the thumb; the player seeks once,
					// on release.
					txtTime.setText(formatTime(progress) + "/" + formatTime(mediaPlayer.getDuration()));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Makes updateProgress skip its updates, so the running progress loop does not
				// pull the thumb back while the user drags.
				tracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				tracking = false;
				if (mediaPlayer != null && prepared) {
					mediaPlayer.seekTo(bar.getProgress());
				}
			}
		});

		pbarLoading.setVisibility(View.VISIBLE);
		ToastUtils.showToast(this, R.string.msg_mediainfo_media_loading);
		initPlayer();
	}

	/** 创建播放器并异步准备 */
	private void initPlayer() {
		prepared = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// The surface may not exist yet on first creation; in that case surfaceCreated
			// attaches it to the player later.
			if (surfaceReady) {
				mediaPlayer.setDisplay(surfaceView.getHolder());
			}
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// setDataSource can throw for a bad path or URL; the activity then closes with the
			// same failure toast as a playback error.
			playFailed();
		}
	}

	private void togglePlay() {
		if (mediaPlayer == null || !prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btnPlay.setImageResource(android.R.drawable.ic_media_play);
			handler.removeCallbacks(progressTask);
		} else {
			mediaPlayer.start();
			btnPlay.setImageResource(android.R.drawable.ic_media_pause);
			handler.post(progressTask);
		}
	}

	private void updateProgress() {
		if (mediaPlayer == null || !prepared || tracking) {
			return;
		}
		int position = mediaPlayer.getCurrentPosition();
		int duration = mediaPlayer.getDuration();
		// Max is reset on every tick, so the bar's units always match milliseconds of the current
		// duration.
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		txtTime.setText(formatTime(position) + "/" + formatTime(duration));
	}

	/** 毫秒转为 分:秒（一小时以上为 时:分:秒） */
	private String formatTime(int millis) {
		// Negative inputs clamp to 0. E.g. 3725000 ms gives 3725 s: hours 1, minutes 2, seconds 5,
		// shown as 1:02:05; 65000 ms gives 01:05.
		int totalSeconds = Math.max(0, millis / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
	}

	private void playFailed() {
		pbarLoading.setVisibility(View.GONE);
		ToastUtils.showToast(this, R.string.msg_media_isdraw_no);
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		pbarLoading.setVisibility(View.GONE);
		seekBar.setMax(mp.getDuration());
		// Non-zero only after the surface was destroyed while the player was prepared, so a fresh
		// start plays from the beginning.
		if (resumePosition > 0) {
			mp.seekTo(resumePosition);
		}
		mp.start();
		btnPlay.setImageResource(android.R.drawable.ic_media_pause);
		handler.post(progressTask);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		if (width == 0 || height == 0) {
			return;
		}
		// 按视频宽高比缩放画面，宽或高撑满屏幕
		View parent = (View) surfaceView.getParent();
		// If the parent has not been laid out yet its size is 0, so the display size is used
		// instead.
		int viewW = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
		int viewH = parent.getHeight() > 0 ? parent.getHeight() : getResources().getDisplayMetrics().heightPixels;
		android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// Compares aspect ratios without division, using long to avoid overflow. E.g. a 1920x1080
		// video in a 1080x1920 view: 1920*1920 > 1080*1080, so width becomes 1080 and height
		// 1080*1080/1920 = 607.
		if ((long) width * viewH > (long) height * viewW) {
			params.width = viewW;
			params.height = (int) ((long) viewW * height / width);
		} else {
			params.height = viewH;
			params.width = (int) ((long) viewH * width / height);
		}
		surfaceView.setLayoutParams(params);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(progressTask);
		// The launching intent is returned unchanged as the result data.
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		handler.removeCallbacks(progressTask);
		playFailed();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// A null player here means surfaceDestroyed released it.
		if (mediaPlayer == null) {
			// 从后台回来时画面重建，播放器重新准备并回到原来的位置
			pbarLoading.setVisibility(View.VISIBLE);
			initPlayer();
		} else {
			// The player already exists but the surface was not ready when it was set up, so the
			// display is attached now.
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// The player is released with the surface rather than in onPause, and recreated in
		// surfaceCreated.
		releasePlayer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only pauses; the position stays in the player, and if the surface is destroyed as well,
		// releasePlayer records it in resumePosition.
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			btnPlay.setImageResource(android.R.drawable.ic_media_play);
		}
		handler.removeCallbacks(progressTask);
	}

	/** 释放播放器，记下播放位置 */
	private void releasePlayer() {
		handler.removeCallbacks(progressTask);
		if (mediaPlayer != null) {
			if (prepared) {
				// The position is read only when prepared; releasing an unprepared player keeps
				// the previous resumePosition.
				resumePosition = mediaPlayer.getCurrentPosition();
			}
			mediaPlayer.release();
			mediaPlayer = null;
			prepared = false;
		}
	}

	@Override
	protected void onDestroy() {
		// A second release is harmless, because releasePlayer skips a player that is already null.
		releasePlayer();
		super.onDestroy();
		ActivityStackManager.getInstance().remove(this);
	}
}
