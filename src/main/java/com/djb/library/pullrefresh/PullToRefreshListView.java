/*
 * Supplies a ListView as the refreshable child of PullToRefreshBase and decides when a pull may
 * start: when the list has no adapter or no items, or when its first item sits fully at the top.
 * setAdapter forwards to the inner list.
 */
package com.djb.library.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // 不把 attrs 传给内部 ListView，避免它拿到与外层相同的 id
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 列表为空，或第一项完整显示在顶部时可以下拉。
     */
    @Override
    protected boolean isReadyForPull() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // Position 0 must be visible, and the first child's top must be at or below the top
        // padding, so a list scrolled by even one pixel returns false. If no child has been laid
        // out yet, the method falls through to false.
        if (listView.getFirstVisiblePosition() <= 0) {
            View first = listView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= listView.getPaddingTop();
            }
        }
        return false;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }
}
