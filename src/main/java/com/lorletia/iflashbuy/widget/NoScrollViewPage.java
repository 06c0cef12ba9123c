/*
 * ViewPager that neither intercepts nor consumes touches, so swiping cannot change pages. Pages
 * change only through setCurrentItem, and touches go to the children or fall back to parents.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的ViewPager，只能由setCurrentItem切换页面
 */
public class NoScrollViewPage extends ViewPager {

	public NoScrollViewPage(Context context) {
		super(context);
	}

	public NoScrollViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
