// Stand-in for the ViewFlow library (org.taptwo.android.widget): a horizontal, swipeable row of
// pages, one per item of a plain Adapter (its getView makes each page); tells the ViewSwitchListener
// and the CircleFlowIndicator which page is shown. While a finger is on it, the ScrollView and the
// outer ViewPager it was given are kept from taking the gesture. Built on the support ViewPager.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ScrollView;

public class ViewFlow extends ViewPager {

	public interface ViewSwitchListener {
		/** The page at position became the one shown. */
		void onSwitched(View view, int position);
	}

	private final SparseArray<View> pages = new SparseArray<View>();
	private final AdapterPages adapterPages = new AdapterPages();
	private Adapter adapter;
	private ViewSwitchListener viewSwitchListener;
	private CircleFlowIndicator indicator;
	private ScrollView scrollView;
	private ViewPager viewPager;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			adapterPages.notifyDataSetChanged();
			if (indicator != null) {
				indicator.requestLayout();
				indicator.invalidate();
			}
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (indicator != null) {
					indicator.onScrolled(position, positionOffset);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (indicator != null) {
					indicator.onScrolled(position, 0f);
				}
				if (viewSwitchListener != null) {
					viewSwitchListener.onSwitched(pages.get(position), position);
				}
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		setAdapter(adapterPages);
		if (indicator != null) {
			indicator.requestLayout();
			indicator.onScrolled(getCurrentItem(), 0f);
		}
	}

	public int getSelectedItemPosition() {
		return getCurrentItem();
	}

	public void setSelection(int position) {
		setCurrentItem(position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	/** How many pages to keep made on each side of the shown one. */
	public void setmSideBuffer(int sideBuffer) {
		setOffscreenPageLimit(Math.max(1, sideBuffer));
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	int getPageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		holdOuterScrolling(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		holdOuterScrolling(ev);
		return super.onTouchEvent(ev);
	}

	private void holdOuterScrolling(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean hold = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (scrollView != null) {
				scrollView.requestDisallowInterceptTouchEvent(hold);
			}
			if (viewPager != null) {
				viewPager.requestDisallowInterceptTouchEvent(hold);
			}
		}
	}

	/** The pages: one view per adapter item, made by the adapter's getView. */
	private class AdapterPages extends PagerAdapter {

		@Override
		public int getCount() {
			return getPageCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = adapter.getView(position, null, container);
			container.addView(page);
			pages.put(position, page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (pages.get(position) == object) {
				pages.remove(position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are made again from the adapter whenever its data change.
			return POSITION_NONE;
		}
	}
}
