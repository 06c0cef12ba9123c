/*
 * Plays the video whose file path arrives in the "path" intent extra, with a media controller
 * shown at once. It registers with ActivityStackManager in onCreate and unregisters in onDestroy.
 * When playback ends it returns RESULT_OK and closes itself.
 */
package com.lorletia.iflashbuy.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lorletia.iflashbuy.activity.ActivityStackManager;
import com.lorletia.module.flashbuy.R;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener
{
	private VideoView vv;
	private MediaController mc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackManager.getInstance().addList(this);
		setContentView(R.layout.activity_video);
		
		// The launching intent must carry extras with a "path" string.
		String path = getIntent().getExtras().getString("path");
		
		vv=(VideoView)findViewById(R.id.video_view);
        vv.setVideoPath(path);
        mc = new MediaController(this);
        mc.setMediaPlayer(vv);
        vv.setMediaController(mc);
        vv.setOnCompletionListener(this);
        vv.requestFocus();
        mc.show();
        vv.start();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means this screen shows no options menu.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The launching intent is returned unchanged as the result data, so the caller gets its
		// own extras back.
		setResult(RESULT_OK, getIntent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStackManager.getInstance().remove(this);
	}
	
}
