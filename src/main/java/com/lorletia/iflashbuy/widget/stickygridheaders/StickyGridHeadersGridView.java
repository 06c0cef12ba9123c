/*
 * Turns a StickyGridHeadersSimpleAdapter into a flat list of grid cells. Each run of consecutive
 * items with the same header id gets a header cell padded to a full row, then its items, then
 * hidden fillers to finish the last row. HeadersAdapter rebuilds this list whenever the data or
 * the column count changes. dispatchDraw then paints the header of the topmost visible group over
 * the grid, and the next group's header pushes it up as it arrives.
 */
package com.lorletia.iflashbuy.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带分组标题的GridView：每组前占一整行显示标题，组内最后一行不足的用空格补齐；
 * 列表顶部停留当前分组的标题。
 * setAdapter的数据实现StickyGridHeadersSimpleAdapter时才有标题，否则与GridView相同。
 * 位置（setSelection等）按标题行与补齐后的格子计算：标题行占numColumns格。
 */
public class StickyGridHeadersGridView extends GridView {

	/**
	 * Column count used by build, kept at least 1. onMeasure syncs it with GridView's computed
	 * value, so auto-fit layouts rebuild too.
	 */
	private int numColumns;
	private HeadersAdapter headersAdapter;
	/**
	 * Header view drawn over the grid, paired with stickyHeaderId for the group it shows. A null
	 * view or an id of -1 forces a new view on the next draw.
	 */
	private View stickyHeader;
	private long stickyHeaderId = -1;

	public StickyGridHeadersGridView(Context context) {
		super(context);
		init();
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 标题格比所在格子宽，需要画到格子外
		setClipChildren(false);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		// Kept at least 1 because build computes inGroup % numColumns, which would throw for 0.
		this.numColumns = Math.max(1, numColumns);
		if (headersAdapter != null) {
			headersAdapter.rebuild();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int columns = Math.max(1, getNumColumns());
		if (columns != numColumns) {
			numColumns = columns;
			if (headersAdapter != null) {
				headersAdapter.rebuild();
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old wrapper unregisters from its data first, so it stops rebuilding after it is
		// replaced. The cached sticky header belongs to the old data and is dropped as well.
		if (headersAdapter != null) {
			headersAdapter.release();
			headersAdapter = null;
		}
		stickyHeader = null;
		stickyHeaderId = -1;
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			headersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(headersAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headersAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		Cell cell = headersAdapter.getCell(first);
		if (cell == null) {
			return;
		}
		// 第一行就是标题且完整显示时不用再画
		if (cell.type == Cell.HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
			return;
		}
		// The view is rebuilt only when the group changes, using the group's first item position.
		// The old view is passed in for reuse.
		if (cell.headerId != stickyHeaderId || stickyHeader == null) {
			stickyHeader = headersAdapter.delegate.getHeaderView(cell.position, stickyHeader, this);
			stickyHeaderId = cell.headerId;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
		// 下一组的标题到顶部时把当前标题推上去
		int top = getPaddingTop();
		// Finds the first visible header of another group. Example: header height 60, top padding
		// 0 and next header at top 40 give top -20, so 40 px of the current header stay visible.
		for (int i = 0; i < getChildCount(); i++) {
			Cell c = headersAdapter.getCell(first + i);
			if (c != null && c.type == Cell.HEADER && c.headerId != cell.headerId) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + stickyHeader.getMeasuredHeight()) {
					top = nextTop - stickyHeader.getMeasuredHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 网格中的一格 */
	private static class Cell {
		/**
		 * HEADER shows the group title and HEADER_FILLER fills the rest of its row. ITEM wraps a
		 * data item, and FILLER pads the group's last row.
		 */
		static final int HEADER = 0;
		static final int HEADER_FILLER = 1;
		static final int ITEM = 2;
		static final int FILLER = 3;

		int type;
		/** 对应数据的位置：标题、补齐格为所在分组的第一项/最后一项 */
		int position;
		long headerId;

		Cell(int type, int position, long headerId) {
			this.type = type;
			this.position = position;
			this.headerId = headerId;
		}
	}

	/**
	 * 标题格：宽度为整个网格，高度为标题的高度；补齐格是看不见的标题格，使标题行等高
	 */
	private class HeaderCellView extends FrameLayout {
		HeaderCellView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			View child = getChildAt(0);
			StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
			// Before the grid is laid out its width is 0, so the measured width is used instead.
			int gridWidth = grid.getWidth() > 0 ? grid.getWidth() : grid.getMeasuredWidth();
			int width = Math.max(0, gridWidth - grid.getPaddingLeft() - grid.getPaddingRight());
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// The cell keeps its column width but takes the header's height. The wider child
			// overflows to the right, which setClipChildren(false) lets draw.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), child.getMeasuredHeight());
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			View child = getChildAt(0);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private class HeadersAdapter extends BaseAdapter {
		private final StickyGridHeadersSimpleAdapter delegate;
		private final List<Cell> cells = new ArrayList<Cell>();
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
			}

			@Override
			public void onInvalidated() {
				rebuild();
			}
		};

		HeadersAdapter(StickyGridHeadersSimpleAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(observer);
			build();
		}

		void release() {
			delegate.unregisterDataSetObserver(observer);
		}

		void rebuild() {
			build();
			// Cell positions shift with a rebuild, so the cached sticky header is cleared before
			// GridView re-queries.
			stickyHeader = null;
			stickyHeaderId = -1;
			notifyDataSetChanged();
		}

		/**
		 * Example with 3 columns and ids A,A,A,A,B: header A plus 2 header fillers, items 0-3, and
		 * 2 fillers (4 % 3 = 1). Then header B plus 2 header fillers, item 4, and 2 fillers, for
		 * 15 cells. Groups follow consecutive ids only, so an id seen again later starts a new
		 * group.
		 */
		private void build() {
			cells.clear();
			int count = delegate.getCount();
			int i = 0;
			while (i < count) {
				long headerId = delegate.getHeaderId(i);
				cells.add(new Cell(Cell.HEADER, i, headerId));
				for (int c = 1; c < numColumns; c++) {
					cells.add(new Cell(Cell.HEADER_FILLER, i, headerId));
				}
				int inGroup = 0;
				while (i < count && delegate.getHeaderId(i) == headerId) {
					cells.add(new Cell(Cell.ITEM, i, headerId));
					inGroup++;
					i++;
				}
				int rest = inGroup % numColumns;
				if (rest != 0) {
					for (int c = rest; c < numColumns; c++) {
						cells.add(new Cell(Cell.FILLER, i - 1, headerId));
					}
				}
			}
		}

		Cell getCell(int position) {
			return position >= 0 && position < cells.size() ? cells.get(position) : null;
		}

		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			Cell cell = cells.get(position);
			return cell.type == Cell.ITEM ? delegate.getItem(cell.position) : null;
		}

		@Override
		public long getItemId(int position) {
			Cell cell = cells.get(position);
			return cell.type == Cell.ITEM ? delegate.getItemId(cell.position) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header and filler cells must not be clickable, so isEnabled decides cell by cell.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			Cell cell = cells.get(position);
			return cell.type == Cell.ITEM && delegate.isEnabled(cell.position);
		}

		@Override
		public int getViewTypeCount() {
			// 标题格、补齐格各一种，其余为数据的类型
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			Cell cell = cells.get(position);
			switch (cell.type) {
			case Cell.HEADER:
			case Cell.HEADER_FILLER:
				// Types 0 and 1 are taken here, so delegate types are shifted by 2.
				// IGNORE_ITEM_VIEW_TYPE passes through unchanged, which keeps those views out of
				// recycling.
				return 0;
			case Cell.FILLER:
				return 1;
			default:
				int type = delegate.getItemViewType(cell.position);
				return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 2;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Cell cell = cells.get(position);
			switch (cell.type) {
			case Cell.HEADER:
			case Cell.HEADER_FILLER: {
				HeaderCellView headerCell = convertView instanceof HeaderCellView
						? (HeaderCellView) convertView : new HeaderCellView(parent.getContext());
				View old = headerCell.getChildCount() > 0 ? headerCell.getChildAt(0) : null;
				View header = delegate.getHeaderView(cell.position, old, headerCell);
				if (header != old) {
					headerCell.removeAllViews();
					headerCell.addView(header);
				}
				headerCell.setVisibility(cell.type == Cell.HEADER ? View.VISIBLE : View.INVISIBLE);
				return headerCell;
			}
			case Cell.FILLER: {
				// 与组内最后一项同样大小，但不显示、不响应点击
				View filler = delegate.getView(cell.position, null, parent);
				filler.setVisibility(View.INVISIBLE);
				return filler;
			}
			default:
				return delegate.getView(cell.position, convertView, parent);
			}
		}
	}
}
