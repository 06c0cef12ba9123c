/*
 * Shows an image or an animated GIF in one SGImageView. For a GIF URL it plays a local copy if
 * LoadGif can give its path. Otherwise it shows a loading picture and starts a LoadGif thread,
 * which reports back through handleMessage. The activity's lifecycle is meant to call onPause,
 * onResume and destroyDrawable, which pause, restart or release the current animation.
 */
package com.lorletia.iflashbuy.component;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ant.liao.GifDrawable;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.async.LoadGif;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.module.flashbuy.R;

public class GifComponent implements Handler.Callback{

	private Activity activity;
	private SGImageView gifView;
	private GifDrawable drawableGif;
	private Handler handler;
	
	public GifComponent(Activity activity){
		this.activity = activity;
		handler = new Handler(this);
		gifView = (SGImageView) this.activity.findViewById(R.id.imgv_gif);
	}
	
	public void initView(final String imageUrl){
		try{
			if(!TextUtils.isEmpty(imageUrl)){
				if(!LoadGif.isGif(imageUrl)){
					// Plain images are handed to the view through its tag, and the view's own
					// LoadImage fetches them.
					gifView.setTag(imageUrl);
					gifView.LoadImage();
				}else{
					String path = LoadGif.getGifFilePath(imageUrl);
					if(!TextUtils.isEmpty(path)){
						// Releases any previous animation before starting a new one, so only one
						// GifDrawable is held at a time.
						destroyDrawable();
						drawableGif = new GifDrawable();
						drawableGif.setGifImage(path);
						drawableGif.setLoopAnimation();
						gifView.setBackgroundDrawable(drawableGif);
					}else{
						gifView.setImageResource(R.drawable.loading_nopic);
						// The thread gets this component's handler, so its result arrives on the
						// thread that created the component, where the view can be touched.
						new Thread(new LoadGif(handler, imageUrl)).start();
					}
				}
			}else{
				gifView.setImageResource(R.drawable.nopic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setLayoutParams(ViewGroup.LayoutParams params){
		gifView.setLayoutParams(params);
	}
	
	public ViewGroup.LayoutParams getLayoutParams(){
		return gifView.getLayoutParams();
	}
	
	public void setVisibility(int visibility){
		gifView.setVisibility(visibility);
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		gifView.setOnClickListener(onClickListener);
	}
	
	public void destroyDrawable(){
		if(drawableGif != null){
			drawableGif.destroy();
		}
		// Cleared even when it was already null, so onPause and onResume become no-ops until a new
		// GIF is set.
		drawableGif = null;
		BitmapRecycle.recycleBitmap2SGImageView(gifView);
	}
	
	public void onPause(){
		if(drawableGif != null){
			drawableGif.pauseGifAnimation();
		}
	}
	
	public void onResume(){
		if(drawableGif != null){
			drawableGif.restartGifAnimation();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.load_gif_success:
			// The message object carries the downloaded file's path.
			String path = msg.obj.toString();
			destroyDrawable();
			drawableGif = new GifDrawable();
			drawableGif.setGifImage(path);
			drawableGif.setLoopAnimation();
          	// The GIF is drawn as the background, so the placeholder set earlier as the image is
          	// removed to stop it covering the animation.
          	gifView.setImageBitmap(null);
          	gifView.setImageDrawable(null);
			gifView.setBackgroundDrawable(drawableGif);
			break;
		case R.id.load_gif_failed:
			gifView.setImageResource(R.drawable.nopic);
			break;
		}
		return false;
	}
	
	
}
