/*
 * ScrollView that passes its vertical scroll offset to one optional listener each time the scroll
 * position changes, after the superclass has handled the change.
 */
package com.lorletia.iflashbuy.widget.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动距离的ScrollView
 */
public class MyScrollView extends ScrollView {

	/** 滚动回调 */
	public interface OnScrollListener {
		/**
		 * @param scrollY 纵向滚动距离
		 */
		void onScroll(int scrollY);
	}

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// t is the new vertical offset in pixels from the top; the horizontal and old offsets are
		// not passed on.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}
}
