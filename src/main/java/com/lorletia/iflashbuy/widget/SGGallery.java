/*
 * Gallery that turns each fling into a single page step: a fling toward the right simulates
 * DPAD_LEFT, any other fling DPAD_RIGHT, and velocity is ignored.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次滑动只翻一页的Gallery(用于广告、商品图片)
 */
@SuppressWarnings("deprecation")
public class SGGallery extends Gallery {

	public SGGallery(Context context) {
		super(context);
	}

	public SGGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向键翻一页，代替惯性滑动
		int keyCode;
		// If either event is null the else branch runs, moving to the next page.
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		// Consuming the fling keeps the inherited momentum scroll from running.
		return true;
	}
}
