/*
 * Vertical layout with a 60dp header hidden above it by a negative top margin. Pulling down while
 * the content is at its top reveals the header at half the finger distance, and releasing after a
 * full header height calls refresh(). refresh() pins the header open and notifies the listener;
 * finishRefresh() hides it again. Both touch methods do nothing while refreshing, so the caller
 * must call finishRefresh before pulling works again. The content is the child at index 1, after
 * the header.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新容器：内容在顶部时下拉过头部高度松手即刷新，也可调用refresh()直接刷新；
 * 刷新结束调用finishRefresh收起头部。
 */
public class RefreshableView extends LinearLayout {

	/** 刷新回调 */
	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	/**
	 * Finger travel per pixel of header revealed: a 200 px drag reveals 100 px.
	 */
	private static final float RATIO = 2.0f;

	private LinearLayout header;
	private ProgressBar progress;
	private TextView text;
	private int headerHeight;
	private int touchSlop;

	/**
	 * While true, both touch methods return false at once.
	 */
	private boolean refreshing = false;
	private boolean dragging = false;
	private float startY;
	private RefreshListener refreshListener;

	public RefreshableView(Context context) {
		super(context);
		init(context);
	}

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		header.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setText("下拉刷新");
		header.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// A margin of minus the header height places the header fully above the top edge.
		params.topMargin = -headerHeight;
		// The header is inserted at index 0 during construction, so the first child inflated from
		// XML follows it at index 1, which is the child isContentAtTop checks.
		addView(header, 0, params);
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 开始刷新
	 */
	public void refresh() {
		refreshing = true;
		// Can be called directly, without a drag, to show the header and start refreshing.
		setHeaderVisible(headerHeight);
		progress.setVisibility(View.VISIBLE);
		text.setText("正在刷新…");
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
		}
	}

	/**
	 * 刷新结束
	 *
	 * @param success 是否成功
	 */
	public void finishRefresh(boolean success) {
		refreshing = false;
		dragging = false;
		progress.setVisibility(View.GONE);
		text.setText("下拉刷新");
		setHeaderVisible(0);
	}

	private void setHeaderVisible(int visible) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Maps revealed pixels to a top margin and caps at twice the header height. Visible 0
		// gives -headerHeight (hidden), headerHeight gives 0 (fully shown), and anything from 2x
		// up gives +headerHeight, pushing the content down by one header.
		params.topMargin = Math.min(visible, headerHeight * 2) - headerHeight;
		header.setLayoutParams(params);
	}

	/** 内容是否在顶部 */
	private boolean isContentAtTop() {
		// With no content child there is nothing to scroll, so a pull may always start.
		if (getChildCount() < 2) {
			return true;
		}
		// canScrollVertically(-1) stays true while the content can still scroll up; once it is
		// false the content is at its top.
		return !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move of more than the touch slop from the down point, with the
			// content at its top, starts a drag; upward moves never do.
			if (!dragging && isContentAtTop() && ev.getY() - startY > touchSlop) {
				dragging = true;
			}
			break;
		default:
			break;
		}
		// Once true, the rest of the gesture is routed to onTouchEvent here instead of to the
		// content.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			// Reached when no child took the down event; claiming it only at the top lets a pull
			// begin here.
			return isContentAtTop();
		case MotionEvent.ACTION_MOVE:
			// Upward movement clamps to zero, so the header never goes above its hidden position.
			int pull = (int) (Math.max(0f, ev.getY() - startY) / RATIO);
			dragging = true;
			setHeaderVisible(pull);
			// The hint switches once the revealed part reaches headerHeight, which is twice that
			// distance of finger travel.
			text.setText(pull >= headerHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is handled like UP, so a cancelled pull past the threshold still refreshes.
			int pulled = (int) (Math.max(0f, ev.getY() - startY) / RATIO);
			dragging = false;
			if (pulled >= headerHeight) {
				refresh();
			} else {
				setHeaderVisible(0);
			}
			return true;
		default:
			return false;
		}
	}
}
