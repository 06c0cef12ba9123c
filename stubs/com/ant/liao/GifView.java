// Stand-in for the GifView library's GifView (com.ant.liao): a view that plays a GIF file, fitted
// into the view and centred; setLoopAnimation() makes it play over and over, destroy() stops it and
// frees its frames.
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final GifPlayer player;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		player = new GifPlayer(new GifPlayer.FrameListener() {
			@Override
			public void onFrame(Bitmap frame) {
				if (getWidth() == 0 || getHeight() == 0) {
					requestLayout();
				}
				invalidate();
			}
		});
	}

	public void setLoopAnimation() {
		player.setLoop(true);
	}

	/** Plays the GIF file at path. */
	public void setGifImage(String path) {
		player.load(path);
	}

	public void destroy() {
		player.destroy();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = player.getWidth() + getPaddingLeft() + getPaddingRight();
		int h = player.getHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap frame = player.currentFrame();
		if (frame == null || frame.isRecycled()) {
			return;
		}
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float vh = getHeight() - getPaddingTop() - getPaddingBottom();
		float scale = Math.min(vw / frame.getWidth(), vh / frame.getHeight());
		float w = frame.getWidth() * scale;
		float h = frame.getHeight() * scale;
		float left = getPaddingLeft() + (vw - w) / 2;
		float top = getPaddingTop() + (vh - h) / 2;
		canvas.drawBitmap(frame, new Rect(0, 0, frame.getWidth(), frame.getHeight()),
				new RectF(left, top, left + w, top + h), paint);
	}
}
