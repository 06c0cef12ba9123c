// Stand-in for the ViewFlow library's CircleFlowIndicator: a row of dots, one per page of its
// ViewFlow, with the filled dot following the shown page as it scrolls.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float separation;
	private ViewFlow viewFlow;
	private float position;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	/**
	 * The colours and radius are fixed here (opaque white, translucent white, 4 dp), and attrs is
	 * only passed on to View, unlike the ViewFlow library's indicator, which reads its colours and
	 * radius from its own XML attributes.
	 */
	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		separation = 2 * radius + 4 * density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(0x44FFFFFF);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		this.position = viewFlow.getCurrentItem();
		requestLayout();
		invalidate();
	}

	/** The flow is at page index plus offset (0..1 of the way to the next page). */
	void onScrolled(int index, float offset) {
		position = index + offset;
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getPageCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = count();
		int wanted = (int) (getPaddingLeft() + getPaddingRight() + (count > 0 ? (count - 1) * separation + 2 * radius : 0)) + 1;
		int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float rowWidth = (count - 1) * separation + 2 * radius;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, inactivePaint);
		}
		canvas.drawCircle(left + position * separation, cy, radius, activePaint);
	}
}
