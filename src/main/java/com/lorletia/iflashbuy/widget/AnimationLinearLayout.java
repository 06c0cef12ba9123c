/*
 * A LinearLayout that slides itself in from below when made visible, and out downward when hidden
 * from the visible state. The animation is chosen in setVisibility, and the real change is always
 * passed to the superclass afterwards.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 显示、隐藏时从底部滑入、滑出的LinearLayout（聊天工具栏）
 */
public class AnimationLinearLayout extends LinearLayout {
	private static final long DURATION = 200;

	public AnimationLinearLayout(Context context) {
		super(context);
	}

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setVisibility(int visibility) {
		// Setting the current visibility again does not animate.
		if (getVisibility() != visibility) {
			Animation animation = null;
			if (visibility == View.VISIBLE) {
				// Relative values are fractions of the view's own height: it moves from one full
				// height below (Y 1) to its place (Y 0) over DURATION milliseconds.
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
			} else if (getVisibility() == View.VISIBLE) {
				animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			}
			if (animation != null) {
				animation.setDuration(DURATION);
				startAnimation(animation);
			}
		}
		// Runs in every case, so the visibility always changes even when nothing is animated.
		super.setVisibility(visibility);
	}
}
