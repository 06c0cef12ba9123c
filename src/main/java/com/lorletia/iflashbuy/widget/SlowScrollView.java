/*
 * A ScrollView whose only change is to fling, which passes one eighth of the velocity to the base
 * class. Integer division truncates toward zero, so a fling of 4000 becomes 500 and any speed
 * below 8 becomes 0.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SlowScrollView extends ScrollView {

	public SlowScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlowScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowScrollView(Context context) {
		super(context);
	}

	/* (non-Javadoc)
	 * @see android.widget.ScrollView#fling(int)
	 */
	@Override
	public void fling(int velocityY) {
		// 惯性滑动速度降为八分之一
		super.fling(velocityY/8);
	}
}
