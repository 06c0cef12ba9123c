/*
 * Shows a row of full-size screens side by side. Every child is measured to exactly this view's
 * size, and visible children are laid out one width apart. The current screen is brought into view
 * by scrolling this view horizontally to currentScreen times its width. snapToScreen either jumps
 * there or starts a Scroller animation, which computeScroll advances on each redraw.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右排列的多屏布局，每个子View占满一屏，由snapToScreen切换
 */
public class ProductGroupView extends ViewGroup {
	/**
	 * Holds the running snap animation; computeScroll reads its position each frame.
	 */
	private Scroller scroller;
	/**
	 * Index of the screen in view; onLayout scrolls back to it after a size change.
	 */
	private int currentScreen = 0;

	public ProductGroupView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public ProductGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.layout(left, 0, left + width, b - t);
				left += width;
			}
		}
		// After a resize the offset is recomputed from the new width so the same screen stays in
		// view; this is skipped while an animation runs so the animation is not cut short.
		if (changed && scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	/**
	 * 切换到第whichScreen屏
	 *
	 * @param immediate true直接切换，false滑动过去
	 */
	public void snapToScreen(int whichScreen, boolean immediate) {
		// Clamps to [0, childCount - 1]; with no children min gives -1 and max lifts it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		currentScreen = whichScreen;
		int dx = whichScreen * getWidth() - getScrollX();
		if (immediate) {
			scroller.forceFinished(true);
			scrollTo(whichScreen * getWidth(), 0);
		} else {
			// The duration is half the distance in milliseconds plus one. For example, 720 px away
			// gives 361 ms, and the +1 keeps it above zero when dx is 0.
			scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) / 2 + 1);
			invalidate();
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	@Override
	public void computeScroll() {
		// While the animation runs, each frame scrolls to its current position and schedules
		// another frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
