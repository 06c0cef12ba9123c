/*
 * Plays the video whose path comes in the "path" intent extra, with a media controller shown
 * straight away. The activity is added to ActivityStackManager in onCreate and removed in
 * onDestroy. When playback ends it returns RESULT_OK with the intent it was started with, then
 * finishes.
 */
package com.lorletia.iflashbuy.activity.common;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.module.flashbuy.R;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener {
	private VideoView videoView;
	private MediaController mediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().addList(VideoActivity.this);
		setContentView(R.layout.activity_video);
		String path = getIntent().getExtras().getString("path");
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setVideoPath(path);
		mediaController = new MediaController(this);
		mediaController.setMediaPlayer(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(this);
		videoView.requestFocus();
		// Playback starts right away, without waiting for the user to press play.
		mediaController.show();
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().remove(VideoActivity.this);
	}

}
