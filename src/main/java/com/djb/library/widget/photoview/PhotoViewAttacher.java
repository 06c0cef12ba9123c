/*
 * Adds zoom, pan and tap handling to an ImageView by switching it to a MATRIX scale type and
 * taking over its touch and layout-change events. The drawn matrix is a fit-centre base matrix
 * followed by a user matrix that pinch, double-tap and drag gestures change. Each gesture change
 * goes through checkMatrixBounds, which centres or clamps the image before the matrix is pushed to
 * the view. A new image or new view bounds rebuild the base matrix and reset the user matrix, so
 * zoom returns to 1x.
 */
package com.djb.library.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放与点击：图片先按 fitCenter 放置，
 * 双指缩放、双击在 1 倍与 2 倍之间切换、放大后可拖动，单击回调 {@link OnPhotoTapListener}。
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * 单击监听：点在图片上时给出点击位置在图片中的比例（0~1），点在图片外时回调 onOutsidePhotoTap。
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        void onOutsidePhotoTap();
    }

    /**
     * Scales are read from the user matrix alone, so 1 means exactly fit-centred; double tap
     * toggles towards 2, pinching in stops at 3, and pinching out may reach 0.5 until the finger
     * lifts.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    /**
     * mBaseMatrix holds only the fit-centre placement and mSuppMatrix only the user's zoom and
     * pan; mDrawMatrix is rebuilt from both on each getDrawMatrix call, so its contents hold only
     * until the next call.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                            return false;
                        }
                        float scale = getScale();
                        // Zooming in is allowed only below 3 and zooming out only above 0.5,
                        // judged on the scale before this step: at 3 a factor of 1.1 is refused
                        // while 0.9 passes, and from 2.9 a factor of 1.1 lands on 3.19, after
                        // which zooming in is refused.
                        if ((scale < MAX_SCALE || factor < 1f) && (scale > MIN_SCALE / 2f || factor > 1f)) {
                            mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });

        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true makes the detector report the down event as handled, so
                        // the view keeps receiving the gesture and scroll, tap and double-tap
                        // callbacks can fire.
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mPhotoTapListener == null) {
                            return false;
                        }
                        RectF rect = getDisplayRect();
                        float x = e.getX();
                        float y = e.getY();
                        // The display rect and the event share the view's coordinates: for a rect
                        // starting at x = 100 with width 400, a tap at x = 300 reports 0.5.
                        if (rect != null && rect.contains(x, y)) {
                            float xResult = (x - rect.left) / rect.width();
                            float yResult = (y - rect.top) / rect.height();
                            mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                        } else {
                            mPhotoTapListener.onOutsidePhotoTap();
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // Below 2 goes to 2, and 2 or more goes back to 1, so taps at 1 and 1.5
                        // both zoom to 2 while taps at 2 and 2.7 both reset to 1, scaled about the
                        // tap point.
                        float target = scale < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        setScale(target, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        if (mScaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                            return false;
                        }
                        // Copied because getDisplayRect returns the shared mDisplayRect, which the
                        // next call overwrites; without the copy before and after would be one
                        // object.
                        RectF before = new RectF(getDisplayRect());
                        mSuppMatrix.postTranslate(-distanceX, -distanceY);
                        checkAndDisplayMatrix();
                        RectF after = getDisplayRect();
                        // 已经拖到左右边缘时，把横向滑动交还给父容器（如 ViewPager）翻页
                        ViewParent parent = mImageView.getParent();
                        // A horizontal drag that moved the left edge by less than half a pixel was
                        // clamped by checkMatrixBounds.
                        if (parent != null && after != null && distanceX != 0
                                && Math.abs(after.left - before.left) < 0.5f) {
                            parent.requestDisallowInterceptTouchEvent(false);
                        }
                        return true;
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * 图片或尺寸变化后重新计算：恢复到 fitCenter、1 倍。
     */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    /** 当前相对 fitCenter 的缩放倍数 */
    public float getScale() {
        // Only the user matrix is read, so the result is relative to the fit-centre size; for a
        // plain scale the root of scaleX² plus skewY² is just scaleX.
        mSuppMatrix.getValues(mMatrixValues);
        float scaleX = mMatrixValues[Matrix.MSCALE_X];
        float skewY = mMatrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 放大状态下先由自己处理拖动
                if (parent != null) {
                    // At 1x or below the argument is false, so the parent keeps its right to
                    // intercept; when zoomed in, onScroll may later hand it back at an edge.
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 缩得比原始还小时弹回 1 倍
                if (getScale() < MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        setScale(MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
            default:
                break;
        }
        // Both detectors see every event, the scale detector first so isInProgress is current when
        // onScroll runs; the gesture detector call sits left of || so short-circuiting never skips
        // it.
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled = mGestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only real bounds changes rebuild, since rebuilding also discards zoom and pan.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    private void setScale(float scale, float focalX, float focalY) {
        float current = getScale();
        if (current <= 0f) {
            mSuppMatrix.reset();
        } else {
            // The ratio turns the absolute target into a relative step: from 1.0 to 2 the factor
            // is 2, from 2.4 to 1 about 0.417.
            float factor = scale / current;
            mSuppMatrix.postScale(factor, factor, focalX, focalY);
        }
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /** 图片当前在 View 中的显示区域；没有图片时为 null */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * 图片比 View 小时居中，比 View 大时不让边缘离开 View 的边界。
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;

        int viewHeight = getImageViewHeight();
        if (height <= viewHeight) {
            // For a view 1000 tall and an image 600 tall at top 300, the centred top is 200, so
            // deltaY = -100.
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        int viewWidth = getImageViewWidth();
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private void updateBaseMatrix(Drawable d) {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (d == null) {
            mImageView.setImageMatrix(getDrawMatrix());
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        int drawableWidth = d.getIntrinsicWidth();
        int drawableHeight = d.getIntrinsicHeight();
        // Before layout the view is 0 wide, so the base stays identity; onLayoutChange rebuilds it
        // once bounds exist.
        if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
            RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER fits uniformly and centres: a 2000×1000 drawable in a 1000×1000 area becomes
            // 1000×500, offset 250 down.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        mImageView.setImageMatrix(getDrawMatrix());
    }

    private int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }
}
