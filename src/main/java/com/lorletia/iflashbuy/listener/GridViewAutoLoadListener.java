/*
 * Triggers execute once a grid or list comes to rest with its last item on screen; scrolling
 * events in between are ignored.
 */
package com.lorletia.iflashbuy.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

/**
 * GridView(或ListView)滚动到底部时自动加载下一页
 */
public class GridViewAutoLoadListener implements OnScrollListener {

	/** 到达底部时的回调 */
	public interface AutoLoadCallBack {
		void execute();
	}

	private AutoLoadCallBack mCallback;

	public GridViewAutoLoadListener(AutoLoadCallBack callback) {
		this.mCallback = callback;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four conditions must hold. A list with 0 items never fires, and a null callback is
		// skipped.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& mCallback != null) {
			// This fires on every idle stop at the end, so the callback must ignore repeats while
			// a load is in progress.
			mCallback.execute();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
