/*
 * EditText that shows a clear icon in its right compound slot only while it is focused and not
 * empty, and empties the text when a touch is released over that icon. Icon visibility is
 * recomputed on each text change and each focus change, and text changes are also passed to an
 * optional OnTextChangeListener.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击清空；
 * 文字变化通过OnTextChangeListener回调
 */
public class XEditText extends EditText {

	/** 文字变化回调 */
	public interface OnTextChangeListener {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}

	private OnTextChangeListener onTextChangeListener;
	/**
	 * Kept here because the right slot is set to null while the icon is hidden; a right drawable
	 * set in XML is reused, otherwise a system close icon.
	 */
	private Drawable clearDrawable;

	public XEditText(Context context) {
		super(context);
		init(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Drawables given to setCompoundDrawables need bounds; the drawable's intrinsic size is
		// used.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// A new field starts with the icon hidden.
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (onTextChangeListener != null) {
					onTextChangeListener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs for every edit, setText from code included, but the icon shows only while
				// the field has focus.
				setClearIconVisible(isFocused() && s.length() > 0);
				if (onTextChangeListener != null) {
					onTextChangeListener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (onTextChangeListener != null) {
					onTextChangeListener.afterTextChanged(s);
				}
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
		this.onTextChangeListener = onTextChangeListener;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus always hides the icon; gaining focus shows it only if there is text.
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The right drawable is non-null only while the icon is shown, so taps where a hidden icon
		// would be go to normal handling.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null && isEnabled()) {
			// 点在清除图标上
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// The hit area is the horizontal strip between the start of the total right padding
			// and the inner right padding, which is the icon's column, at any height.
			if (touchable) {
				// Clearing fires onTextChanged, which hides the icon.
				setText("");
				// Consuming the release stops the superclass from moving the cursor or firing a
				// click.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		// Left, top and bottom drawables are passed through unchanged.
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}
}
