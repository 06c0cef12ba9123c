/*
 * Draws the image clipped to the largest circle that fits inside the padded content area, leaving
 * the loading itself to SGImageView.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形图片(如头像)：按控件内切圆裁剪显示
 */
public class CircleImageView extends SGImageView {

	private final Path clipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A view that is not yet laid out, or whose padding is larger than the view, is drawn
		// without clipping.
		if (width <= 0 || height <= 0) {
			super.onDraw(canvas);
			return;
		}
		// For example, 100 by 80 px of content gives a radius of 40 centred in that area, so the
		// longer side is cut.
		float radius = Math.min(width, height) / 2f;
		clipPath.reset();
		clipPath.addCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, Path.Direction.CW);
		// Save and restore limit the clip to the superclass drawing and leave the canvas state as
		// it was for later drawing.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
