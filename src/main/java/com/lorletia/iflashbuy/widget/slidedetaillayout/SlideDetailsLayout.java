/*
 * Stacks its first two children one screen apart and slides between them with a shared offset. An
 * offset of 0 shows the first child; an offset equal to the layout height shows the second. A drag
 * is intercepted when the first child cannot scroll further and the finger moves up, or when the
 * second child is at its top and the finger moves down. The finger then drives the offset, and on
 * release animateTo snaps to the page the 20% threshold picks. Each offset change calls
 * requestLayout, and onLayout places the children from the offset.
 */
package com.lorletia.iflashbuy.widget.slidedetaillayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两屏的布局：第一个子View是商品页，第二个是图文详情。
 * 商品页滑到底再上拉打开详情(OPEN)，详情滑到顶再下拉回到商品页(CLOSE)
 */
public class SlideDetailsLayout extends ViewGroup {

	public enum Status {
		/** 显示商品页 */
		CLOSE,
		/** 显示详情 */
		OPEN
	}

	public interface OnSlideDetailsListener {
		/**
		 * Called from animateTo as soon as a new target is chosen, before the slide finishes.
		 */
		void onStatucChanged(Status status);
	}

	/** 拉过高度的这个比例即切换 */
	private static final float SWITCH_PERCENT = 0.2f;
	/**
	 * Snap animation length in milliseconds.
	 */
	private static final long DURATION = 300;

	private Status status = Status.CLOSE;
	private OnSlideDetailsListener listener;
	/** 内容向上移动的距离：0为商品页，高度为详情 */
	private float offset = 0;
	private float downY;
	/**
	 * Previous event's y, so each move applies only its own delta to offset. downY is used only to
	 * measure total travel against touchSlop.
	 */
	private float lastY;
	private boolean dragging;
	private int touchSlop;
	private ValueAnimator animator;

	public SlideDetailsLayout(Context context) {
		this(context, null);
	}

	public SlideDetailsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
		this.listener = listener;
	}

	public Status getStatus() {
		return status;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) -offset;
		int height = b - t;
		// Example: height 800 and offset 300 put child 0 at -300..500 and child 1 at 500..1300.
		// Any third child is measured but never laid out.
		for (int i = 0; i < getChildCount() && i < 2; i++) {
			View child = getChildAt(i);
			child.layout(0, top, r - l, top + height);
			top += height;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop) {
				if (status == Status.CLOSE && dy < 0 && !getChildAt(0).canScrollVertically(1)) {
					dragging = true;
				} else if (status == Status.OPEN && dy > 0 && !getChildAt(1).canScrollVertically(-1)) {
					dragging = true;
				}
			}
			lastY = ev.getY();
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() < 2) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (animator != null) {
				animator.cancel();
			}
			// Offset grows as the finger moves up and is clamped to 0..height. Example: offset 100
			// and a 40 px upward move give 140.
			offset = Math.max(0, Math.min(getHeight(), offset - (ev.getY() - lastY)));
			lastY = ev.getY();
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Example with height 1000: the threshold is 200. From CLOSE, an offset above 200
			// opens. From OPEN, the offset must fall below 800 to close.
			float threshold = getHeight() * SWITCH_PERCENT;
			if (status == Status.CLOSE) {
				animateTo(offset > threshold ? Status.OPEN : Status.CLOSE);
			} else {
				animateTo(getHeight() - offset > threshold ? Status.CLOSE : Status.OPEN);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 打开详情
	 */
	public void smoothOpen() {
		animateTo(Status.OPEN);
	}

	/**
	 * 回到商品页
	 */
	public void smoothClose() {
		animateTo(Status.CLOSE);
	}

	private void animateTo(final Status target) {
		float end = target == Status.OPEN ? getHeight() : 0;
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, end);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.start();
		// Status changes when the animation starts, not when it ends, so getStatus already reports
		// the target during the slide. Snapping back to the current page notifies no one.
		if (target != status) {
			status = target;
			if (listener != null) {
				listener.onStatucChanged(status);
			}
		}
	}
}
