/*
 * Single-line TextView whose text scrolls endlessly as a marquee when it is too wide, without
 * needing real focus.
 */
package com.lorletia.module.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文本：单行显示，文字超出宽度时不需要获得焦点也会一直滚动。
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		// Each constructor calls init, so views built in code and from XML behave alike.
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A limit of -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
	}

	/**
	 * 跑马灯只在控件有焦点时滚动，这里始终视为有焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
