/*
 * ViewPager that catches the IllegalArgumentException its touch interception can throw during
 * multi-finger image gestures and treats that event as not intercepted.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 查看大图用的ViewPager：图片缩放手势(多指)时ViewPager拦截触摸可能抛出
 * IllegalArgumentException（pointerIndex out of range），这里忽略该次拦截
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
