/*
 * Adds no behavior to HorizontalScrollView; its only constructor takes attributes, so it is
 * created through layout inflation.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SGHorizontalScrollView extends HorizontalScrollView {

	public SGHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
