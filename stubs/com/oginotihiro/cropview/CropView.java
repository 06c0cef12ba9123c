// Stand-in for the CropView library (com.oginotihiro.cropview): shows a picture fitted to the view
// with a crop frame over it that the user moves by dragging inside it and resizes by dragging a
// corner; the outside is dimmed. getOutput() is the part of the picture under the frame, at the
// picture's own resolution. of(uri) starts a request for the picture at uri, the request's
// asSquare() keeps the frame square, and initialize(activity) loads the picture.
package com.oginotihiro.cropview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropView extends View {
	private static final String TAG = "CropView";

	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float touchSlop;
	private final float minFrame;

	private Bitmap bitmap;
	private boolean square;
	/** Where the picture is drawn, in view coordinates. */
	private final RectF imageRect = new RectF();
	/** The crop frame, in view coordinates, always inside imageRect. */
	private final RectF frame = new RectF();

	/** What the finger holds: -1 nothing, 0 the whole frame, 1..4 corners (tl, tr, br, bl). */
	private int grab = -1;
	private float lastX;
	private float lastY;

	public CropView(Context context) {
		this(context, null);
	}

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = 24 * density;
		minFrame = 48 * density;
		dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * density);
	}

	/** Starts a request for the picture at source. */
	public CropRequest of(Uri source) {
		return new CropRequest(this, source);
	}

	/** The part of the picture under the frame; null when no picture is loaded. */
	public Bitmap getOutput() {
		if (bitmap == null || imageRect.width() <= 0) {
			return null;
		}
		float scale = bitmap.getWidth() / imageRect.width();
		int x = clamp(Math.round((frame.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
		int y = clamp(Math.round((frame.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
		int w = clamp(Math.round(frame.width() * scale), 1, bitmap.getWidth() - x);
		int h = clamp(Math.round(frame.height() * scale), 1, bitmap.getHeight() - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

	/** A crop of one picture: how the frame is shaped, then loading it into the view. */
	public static class CropRequest {
		private final CropView view;
		private final Uri source;
		private boolean square;

		CropRequest(CropView view, Uri source) {
			this.view = view;
			this.source = source;
		}

		/** Keeps the frame square. */
		public CropRequest asSquare() {
			square = true;
			return this;
		}

		/** Loads the picture, scaled down to at most the screen's size, and shows it. */
		public void initialize(Activity activity) {
			int maxSide = Math.max(activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels);
			view.setPicture(decode(activity, source, maxSide), square);
		}

		private static Bitmap decode(Activity activity, Uri source, int maxSide) {
			if (source == null) {
				return null;
			}
			try {
				BitmapFactory.Options bounds = new BitmapFactory.Options();
				bounds.inJustDecodeBounds = true;
				InputStream in = activity.getContentResolver().openInputStream(source);
				if (in == null) {
					return null;
				}
				try {
					BitmapFactory.decodeStream(in, null, bounds);
				} finally {
					in.close();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSide) {
					options.inSampleSize *= 2;
				}
				in = activity.getContentResolver().openInputStream(source);
				if (in == null) {
					return null;
				}
				try {
					return BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} catch (IOException | SecurityException e) {
				Log.w(TAG, "cannot read " + source + ": " + e);
				return null;
			}
		}
	}

	void setPicture(Bitmap bitmap, boolean square) {
		this.bitmap = bitmap;
		this.square = square;
		placePicture();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		placePicture();
	}

	/** Fits the picture into the view and puts the frame in its middle. */
	private void placePicture() {
		imageRect.setEmpty();
		frame.setEmpty();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || vw <= 0 || vh <= 0) {
			return;
		}
		float scale = Math.min((float) vw / bitmap.getWidth(), (float) vh / bitmap.getHeight());
		float w = bitmap.getWidth() * scale;
		float h = bitmap.getHeight() * scale;
		float left = getPaddingLeft() + (vw - w) / 2;
		float top = getPaddingTop() + (vh - h) / 2;
		imageRect.set(left, top, left + w, top + h);
		float fw = w * 0.8f;
		float fh = h * 0.8f;
		if (square) {
			fw = fh = Math.min(fw, fh);
		}
		frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
				imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, imagePaint);
		canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
		canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
		canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
		canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
		canvas.drawRect(frame, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null || frame.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			grab = grabAt(x, y);
			lastX = x;
			lastY = y;
			if (grab >= 0 && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return grab >= 0;
		case MotionEvent.ACTION_MOVE:
			if (grab == 0) {
				moveFrame(x - lastX, y - lastY);
			} else if (grab > 0) {
				dragCorner(grab, x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			grab = -1;
			return true;
		default:
			return true;
		}
	}

	private int grabAt(float x, float y) {
		float[][] corners = { { frame.left, frame.top }, { frame.right, frame.top }, { frame.right, frame.bottom },
				{ frame.left, frame.bottom } };
		for (int i = 0; i < corners.length; i++) {
			if (Math.abs(x - corners[i][0]) <= touchSlop && Math.abs(y - corners[i][1]) <= touchSlop) {
				return i + 1;
			}
		}
		return frame.contains(x, y) ? 0 : -1;
	}

	private void moveFrame(float dx, float dy) {
		dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
		dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
		frame.offset(dx, dy);
	}

	/** Moves one corner to (x, y); the opposite corner stays. */
	private void dragCorner(int corner, float x, float y) {
		boolean leftSide = corner == 1 || corner == 4;
		boolean topSide = corner == 1 || corner == 2;
		float fixedX = leftSide ? frame.right : frame.left;
		float fixedY = topSide ? frame.bottom : frame.top;
		float maxW = leftSide ? fixedX - imageRect.left : imageRect.right - fixedX;
		float maxH = topSide ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		float w = Math.max(minFrame, Math.min(maxW, Math.abs(x - fixedX)));
		float h = Math.max(minFrame, Math.min(maxH, Math.abs(y - fixedY)));
		if (square) {
			w = h = Math.min(Math.max(w, h), Math.min(maxW, maxH));
		}
		float left = leftSide ? fixedX - w : fixedX;
		float top = topSide ? fixedY - h : fixedY;
		frame.set(left, top, left + w, top + h);
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
