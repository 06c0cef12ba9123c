/*
 * A ListView with pull-to-refresh at the top and load-more at the bottom. A header bar, hidden by
 * negative top padding, is uncovered as the user drags down from the first item. Releasing after
 * dragging past its height starts a refresh. A footer bar, shown only while canLoadMore is true,
 * starts loading when the list end comes into view or the footer is tapped. Callers must call
 * onRefreshComplete and onLoadMoreComplete when their work ends, because until then further pulls
 * and loads are blocked.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带下拉刷新和加载更多的ListView：列表在顶部时下拉过头部高度松手即刷新；
 * 滚动到最后一项(或点击底部)时加载更多。
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Finger travel is divided by this value, so the header moves at half the drag speed.
	 */
	private static final float RATIO = 2.0f;

	/**
	 * The four states go DONE, then PULL (not far enough), then RELEASE (far enough), then
	 * REFRESHING until onRefreshComplete.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * 60 dp converted to pixels, e.g. 120 px at a density of 2. It sets both the bar's text height
	 * and the pull distance needed to refresh.
	 */
	private int headerHeight;

	private LinearLayout footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	private int state = STATE_DONE;
	private boolean canRefresh = false;
	private boolean canLoadMore = false;
	private boolean isLoadingMore = false;
	/**
	 * True while a drag that began with the first item showing is being tracked as a pull.
	 */
	private boolean isRecording = false;
	private float startY;
	/**
	 * Saved from onScroll, because onTouchEvent only allows a pull when the list is at its top.
	 */
	private int firstVisibleItem;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * The scroll listener set by outside code; it receives every scroll event after this class has
	 * handled it.
	 */
	private AbsListView.OnScrollListener outerScrollListener;

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		headerView = new LinearLayout(context);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		buildBar(headerView, headerProgress, headerText);
		headerView.setPadding(0, -headerHeight, 0, 0);
		// Added as not selectable, with no data, so the bar does not behave as a list item.
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		buildBar(footerView, footerProgress, footerText);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer is added hidden; setCanLoadMore shows it.
		footerView.setVisibility(View.GONE);

		// Must call super, since this class's own setOnScrollListener would store itself as the
		// outer listener.
		super.setOnScrollListener(this);
		updateHeader();
		updateFooter();
	}

	private void buildBar(LinearLayout bar, ProgressBar progress, TextView text) {
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		text.setMinHeight(headerHeight); // the content's height, so the header's -headerHeight top padding hides it
		text.setGravity(Gravity.CENTER_VERTICAL);
		progress.setVisibility(View.GONE);
		bar.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setTextColor(Color.GRAY);
		// Leaves a small gap between the progress bar and the text, e.g. 20 px when headerHeight
		// is 120.
		text.setPadding(headerHeight / 6, 0, 0, 0);
		bar.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Passing null leaves canRefresh as it was.
		if (refreshListener != null) {
			canRefresh = true;
		}
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/** 是否可以下拉刷新 */
	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** 是否可以加载更多(还有下一页) */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footerView.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
		updateFooter();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Does not replace the internal listener; outside listeners are chained through onScroll
		// and onScrollStateChanged instead.
		outerScrollListener = l;
	}

	/** 刷新完成 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		// Hides the header again by pushing it up by its full height.
		headerView.setPadding(0, -headerHeight, 0, 0);
		updateHeader();
	}

	/** 加载更多完成 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		updateFooter();
	}

	private void startLoadMore() {
		// Blocks a second load while one is running or while a refresh is in progress, so rapid
		// scroll events start at most one load.
		if (!canLoadMore || isLoadingMore || state == STATE_REFRESHING || loadMoreListener == null) {
			return;
		}
		isLoadingMore = true;
		updateFooter();
		loadMoreListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (outerScrollListener != null) {
			outerScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer, so the condition becomes true once the
		// footer scrolls into view.
		this.firstVisibleItem = firstVisibleItem;
		// 最后一项(底部)可见时加载更多
		if (canLoadMore && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (outerScrollListener != null) {
			outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh or load is running, touches go straight to the list and no new pull can
		// start.
		if (!canRefresh || state == STATE_REFRESHING || isLoadingMore) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				isRecording = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that reaches the top in the middle of a move starts recording there, so the
			// pull is measured from that point.
			if (!isRecording && firstVisibleItem == 0) {
				isRecording = true;
				startY = ev.getY();
			}
			if (isRecording) {
				// For example, a drag of 300 px gives a pull of 150; with headerHeight 120 that is
				// at least headerHeight, so the state becomes RELEASE_TO_REFRESH.
				int pull = (int) ((ev.getY() - startY) / RATIO);
				if (pull > 0 && firstVisibleItem == 0) {
					// Top padding runs from -headerHeight (hidden) towards positive values, so the
					// header follows the finger.
					headerView.setPadding(0, pull - headerHeight, 0, 0);
					if (state == STATE_DONE) {
						// On the first pull movement the list is sent a cancel, so it drops its
						// own press and scroll handling for this gesture.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					int newState = pull >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
					if (newState != state) {
						state = newState;
						updateHeader();
					}
					// Keeps the list pinned to the top while the header is being pulled, and
					// consuming the event stops the list from scrolling.
					setSelection(0);
					return true;
				} else if (state != STATE_DONE) {
					onRefreshComplete();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecording = false;
			if (state == STATE_RELEASE_TO_REFRESH) {
				state = STATE_REFRESHING;
				// Zero padding shows the whole header while refreshing; it stays until
				// onRefreshComplete.
				headerView.setPadding(0, 0, 0, 0);
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == STATE_PULL_TO_REFRESH) {
				onRefreshComplete();
			}
			break;
		default:
			break;
		}
		// Cases that do not return early still give the event to ListView so that normal scrolling
		// and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void updateHeader() {
		switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新…");
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		}
	}

	private void updateFooter() {
		if (isLoadingMore) {
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载…");
		} else {
			footerProgress.setVisibility(View.GONE);
			footerText.setText("加载更多");
		}
	}
}
