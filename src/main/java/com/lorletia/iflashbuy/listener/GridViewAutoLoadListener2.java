/*
 * On each scroll stop, calls execute if the last item is visible and update in every other case;
 * onScroll is left empty.
 */
package com.lorletia.iflashbuy.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * GridView滚动到底部时自动加载下一页；离开底部时通知更新(如隐藏底部加载栏)
 */
public class GridViewAutoLoadListener2 implements OnScrollListener {

	public interface AutoLoadCallBack {
		/** 到达底部 */
		void execute();

		/** 停在底部以外的位置 */
		void update();
	}

	private AutoLoadCallBack mCallback;

	public GridViewAutoLoadListener2(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only idle states count, and a null callback makes the listener do nothing.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE || mCallback == null) {
			return;
		}
		if (view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
			mCallback.execute();
		} else {
			// This also runs for an empty list, because a count of 0 fails the bottom test; with
			// 30 items and position 12 last visible, update is called.
			mCallback.update();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
