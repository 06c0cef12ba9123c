// Stand-in for the AndroidTagView library's TagContainerLayout: lays its tags out in rows, left to
// right, wrapping to a new row when one is full; setTags replaces the tags, and taps and long
// presses on them go to the OnTagClickListener with the tag's position in the list.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {
	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final List<String> tags = new ArrayList<String>();
	private TagView.OnTagClickListener onTagClickListener;

	public TagContainerLayout(Context context) {
		this(context, null);
	}

	public TagContainerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This stub ignores the XML attributes for its look and fixes the spacing at 8dp and the
	 * padding at 10dp, whereas the library's TagContainerLayout reads its intervals and padding
	 * from styled attributes.
	 */
	public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = context.getResources().getDisplayMetrics().density;
		horizontalSpacing = (int) (8 * density);
		verticalSpacing = (int) (8 * density);
		int padding = (int) (10 * density);
		setPadding(padding, padding, padding, padding);
	}

	public void setTags(List<String> tags) {
		this.tags.clear();
		if (tags != null) {
			this.tags.addAll(tags);
		}
		removeAllViews();
		for (int i = 0; i < this.tags.size(); i++) {
			TagView tagView = new TagView(getContext(), this.tags.get(i), i);
			tagView.setOnTagClickListener(onTagClickListener);
			addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnTagClickListener(TagView.OnTagClickListener listener) {
		onTagClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TagView) {
				((TagView) child).setOnTagClickListener(listener);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int rowWidth = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		boolean rowStarted = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = Math.min(child.getMeasuredWidth(), maxRowWidth);
			int h = child.getMeasuredHeight();
			if (rowStarted && rowWidth + horizontalSpacing + w > maxRowWidth) {
				usedWidth = Math.max(usedWidth, rowWidth);
				totalHeight += rowHeight + verticalSpacing;
				rowWidth = 0;
				rowHeight = 0;
				rowStarted = false;
			}
			rowWidth += (rowStarted ? horizontalSpacing : 0) + w;
			rowHeight = Math.max(rowHeight, h);
			rowStarted = true;
		}
		if (rowStarted) {
			usedWidth = Math.max(usedWidth, rowWidth);
			totalHeight += rowHeight;
		}
		int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = Math.min(child.getMeasuredWidth(), maxRight - getPaddingLeft());
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
