/*
 * ListView measured to the full height of all its items rather than the parent's height, so it
 * never needs to scroll itself.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：高度撑开显示全部内容，用于嵌在ScrollView中
 */
public class SGListView extends ListView {

	public SGListView(Context context) {
		super(context);
	}

	public SGListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size that still fits in a MeasureSpec's size bits lets the
		// list report its whole content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
