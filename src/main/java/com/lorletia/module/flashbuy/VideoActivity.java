/*
 * Plays the video whose path comes in the "path" extra in a full-screen, untitled window with
 * playback controls shown at once. When playback completes, it returns RESULT_OK with the
 * launching intent to the caller and closes.
 */
package com.lorletia.module.flashbuy;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private VideoView vv;
	private MediaController mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so the no-title and fullscreen
		// setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video);

		String videoPath = getIntent().getExtras().getString("path");

		vv = (VideoView) findViewById(R.id.video_view);
		vv.setVideoPath(videoPath);

		mc = new MediaController(this);
		mc.setMediaPlayer(vv);
		vv.setMediaController(mc);
		vv.setOnCompletionListener(this);
		vv.requestFocus();

		mc.show();
		vv.start();
	}

	public void onCompletion(MediaPlayer mp) {

        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }
}
