/*
 * ScrollView subclass that adds no behaviour and offers the code and XML constructors.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面的ScrollView
 */
public class SGScrollView extends ScrollView {

	public SGScrollView(Context context) {
		super(context);
	}

	public SGScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
