/*
 * GridView that can show a loading-more bar painted over its bottom edge. updateFooter measures
 * the bar and adds its height to the bottom padding so the last rows stay clear of it.
 * dispatchDraw then paints the bar into that padding after the grid's own children. The bar is
 * never added as a child; this code measures, lays out and draws it by hand.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.module.flashbuy.R;

/**
 * 分页加载的GridView：底部可显示"正在加载更多"栏(updateFooter)，显示时表格底部让出栏的高度
 */
public class SGPageGridView extends GridView {
	/**
	 * Only measured and drawn here, never attached, so it receives no touch events.
	 */
	private TextView footView;
	private int footVisibility = View.GONE;
	/**
	 * Bottom padding currently added for the bar, so exactly that amount can be taken off later; 0
	 * while hidden.
	 */
	private int footHeight = 0;

	public SGPageGridView(Context context) {
		super(context);
		init(context);
	}

	public SGPageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SGPageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		footView = new TextView(context);
		footView.setText(R.string.refresh_loading_more);
		footView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		footView.setPadding(padding, padding, padding, padding);
	}

	/**
	 * 显示或隐藏底部加载栏
	 */
	public void updateFooter(int visibility) {
		// A repeat call with the same visibility returns here, which stops the bar height from
		// being added to the padding twice.
		if (footVisibility == visibility) {
			return;
		}
		footVisibility = visibility;
		int height = 0;
		// Any value other than VISIBLE, INVISIBLE included, counts as hidden and gives height 0.
		if (visibility == View.VISIBLE) {
			// Measured at the grid's current width; Math.max keeps the size non-negative.
			footView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = footView.getMeasuredHeight();
		}
		// Swaps the old bar height for the new one. For example, padding 8 with a 40 px bar shown
		// becomes 48, and hiding the bar brings it back to 8.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - footHeight + height);
		footHeight = height;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (footVisibility == View.VISIBLE && footHeight > 0) {
			// The bar is laid out at the origin, and the canvas translation then moves it into the
			// bottom strip that the padding frees.
			footView.layout(0, 0, getWidth(), footHeight);
			canvas.save();
			canvas.translate(0, getHeight() - footHeight);
			footView.draw(canvas);
			canvas.restore();
		}
	}
}
