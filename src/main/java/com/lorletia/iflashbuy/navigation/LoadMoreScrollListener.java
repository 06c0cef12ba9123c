/*
 * Scroll listener for list views that asks its callback for more data when scrolling stops with
 * the last row visible. In the idle and touch-scroll states it also calls restore on the shared
 * DiskImageCache and unlocks it; fling and other states leave the cache unchanged.
 */
package com.lorletia.iflashbuy.navigation;

import android.widget.AbsListView;

import com.lorletia.iflashbuy.utils.image.DiskImageCache;

/**
 * 滚动到底部时加载更多
 * 
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    private LoadMoreCallback callback;

    public LoadMoreScrollListener(LoadMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            //滚动停止
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                //到ListView底部了
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    callback.loadMore();
                }
                // The cache is restored and unlocked whether or not loadMore ran.
                DiskImageCache.getInstance().restore();
                DiskImageCache.getInstance().setLocked(false);
                break;
            //ListView滚动
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                DiskImageCache.getInstance().restore();
                DiskImageCache.getInstance().setLocked(false);
                break;
            default:

        }

    }

    /**
     * 加载更多回调函数
     * 
     */
    public interface LoadMoreCallback {

        /**
         * Invoked from onScrollStateChanged each time an idle scroll ends at the last row.
         */
        public void loadMore();
    }

}
