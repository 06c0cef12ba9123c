// Stand-in for the GifView library's GifDrawable (com.ant.liao): a drawable that plays a GIF file
// over its bounds; setLoopAnimation() makes it play over and over, pauseGifAnimation() holds it on
// the current frame and restartGifAnimation() carries on from there, destroy() stops it and frees
// its frames.
package com.ant.liao;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class GifDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final GifPlayer player;

	public GifDrawable() {
		player = new GifPlayer(new GifPlayer.FrameListener() {
			@Override
			public void onFrame(Bitmap frame) {
				invalidateSelf();
			}
		});
	}

	/** Plays the GIF file at path. */
	public void setGifImage(String path) {
		player.load(path);
	}

	public void setLoopAnimation() {
		player.setLoop(true);
	}

	public void pauseGifAnimation() {
		player.pause();
	}

	public void restartGifAnimation() {
		player.resume();
	}

	public void destroy() {
		player.destroy();
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Bitmap frame = player.currentFrame();
		if (frame == null || frame.isRecycled()) {
			return;
		}
		canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()), getBounds(), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		return player.getWidth() > 0 ? player.getWidth() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return player.getHeight() > 0 ? player.getHeight() : -1;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
