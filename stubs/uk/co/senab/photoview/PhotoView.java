// Stand-in for the PhotoView library (uk.co.senab.photoview) as the app uses it: the app's
// SGImageView (so it loads by URL like the app's other images) that the user can zoom with two
// fingers or a double tap (1x to 2.5x and back, up to 3x), and drag about while zoomed. The image
// starts fitted to the view and centred. While the zoomed image can still move sideways the
// enclosing pager does not take the drag.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.lorletia.iflashbuy.widget.SGImageView;

public class PhotoView extends SGImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 3f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				userMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = currentScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomBy(target / currentScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		ViewParent parent = getParent();
		if (parent != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				parent.requestDisallowInterceptTouchEvent(false);
			} else {
				// Keep the drag while zoomed and the image can still move, or while pinching.
				parent.requestDisallowInterceptTouchEvent(scaleDetector.isInProgress() || canMoveSideways());
			}
		}
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	private void resetZoom() {
		if (userMatrix == null) {
			// Called from the super constructor, before this view is set up.
			return;
		}
		userMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float currentScale() {
		userMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = currentScale();
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		float f = target / scale;
		userMatrix.postScale(f, f, focusX, focusY);
		applyMatrix();
	}

	/** The image's rectangle on screen under the current zoom, null without an image. */
	private RectF displayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(userMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Keeps the image over the view (centred where it is smaller) and shows it. */
	private void applyMatrix() {
		RectF rect = displayRect();
		if (rect != null) {
			float vw = getWidth() - getPaddingLeft() - getPaddingRight();
			float vh = getHeight() - getPaddingTop() - getPaddingBottom();
			userMatrix.postTranslate(shift(rect.left, rect.right, vw), shift(rect.top, rect.bottom, vh));
			displayRect();
		} else {
			drawMatrix.set(baseMatrix);
		}
		setImageMatrix(drawMatrix);
	}

	private static float shift(float start, float end, float size) {
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}

	private boolean canMoveSideways() {
		RectF rect = displayRect();
		return rect != null && currentScale() > MIN_SCALE && rect.width() > getWidth() + 1;
	}
}
