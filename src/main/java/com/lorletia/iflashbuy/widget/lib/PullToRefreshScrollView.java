/*
 * Supplies PullToRefreshBase with a MyScrollView and reports when that view sits at its top or
 * bottom edge, which decides whether a pull-down or pull-up may start.
 */
package com.lorletia.iflashbuy.widget.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可上下拉刷新的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// 不把attrs传给内部ScrollView，避免它拿到与外层相同的id
		MyScrollView scrollView = new MyScrollView(context);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() <= 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		MyScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		if (child == null) {
			return true;
		}
		// Example: a 1500 px child in a 600 px view counts as at the bottom once scrollY reaches
		// 900. With no child, pull-up is always allowed.
		return scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}
}
