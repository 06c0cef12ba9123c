/*
 * Vertical container that wraps a subclass-made content view between a header bar hidden above it
 * and a footer bar hidden below it, both hidden by negative margins. A drag that starts with the
 * content at its top reveals the header; one that starts with it at its bottom reveals the footer.
 * Moves drive a state machine whose state sets the bar texts in updateBars. Releasing past one bar
 * height starts refreshing and calls OnRefreshListener; onRefreshComplete returns to rest. Touch
 * handling is off while refreshing.
 */
package com.lorletia.iflashbuy.widget.lib;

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
 * 上下拉刷新容器：内容在顶部时下拉、在底部时上拉，拉过提示栏高度松手即刷新，
 * 回调OnRefreshListener；刷新结束调用onRefreshComplete收起提示栏。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 下拉状态回调：开始下拉时为true，收起时为false */
	public interface OnPullDownListener {
		void onPullDown(boolean isPullDown);
	}

	/** 手指移动距离与提示栏露出距离之比 */
	private static final float FRICTION = 2.0f;

	/**
	 * RESET at rest, PULL_TO_REFRESH while pulled less than one bar height, RELEASE_TO_REFRESH at
	 * or past it, REFRESHING from release until onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Which bar the current drag or refresh reveals; reset() sets it back to PULL_NONE.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_FROM_TOP = 1;
	private static final int PULL_FROM_BOTTOM = 2;

	private T mRefreshableView;
	private LinearLayout mHeaderLayout;
	private LinearLayout mFooterLayout;
	private TextView mHeaderText;
	private TextView mFooterText;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	/**
	 * 60dp in pixels: the height of each bar and the pull distance needed to refresh.
	 */
	private int mBarHeight;

	private int mState = STATE_RESET;
	private int mPullFrom = PULL_NONE;
	/** 最近一次刷新的方向 */
	private int mLastPullFrom = PULL_FROM_TOP;
	private boolean mIsBeingDragged;
	/**
	 * Y of the drag origin; moved along while the content is mid-scroll, so distance counts from
	 * where pulling became possible.
	 */
	private float mInitialY;
	private int mTouchSlop;

	private OnRefreshListener mOnRefreshListener;
	private OnPullDownListener mOnPullDownListener;

	public PullToRefreshBase(Context context) {
		// Delegates so both constructors run init exactly once.
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// init calls the abstract createRefreshableView from inside this constructor, before any
		// subclass field initialisers have run.
		init(context, attrs);
	}

	/** 子类创建被包装的内容View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否在顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 内容是否在底部 */
	protected abstract boolean isReadyForPullUp();

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());

		mHeaderLayout = new LinearLayout(context);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		buildBar(mHeaderLayout, mHeaderProgress, mHeaderText);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mBarHeight);
		headerParams.topMargin = -mBarHeight;
		// addView order fixes the children: header at index 0, content at 1, footer at 2.
		addView(mHeaderLayout, headerParams);

		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the content fill whatever space the bars' margins leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterLayout = new LinearLayout(context);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		buildBar(mFooterLayout, mFooterProgress, mFooterText);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mBarHeight);
		footerParams.bottomMargin = -mBarHeight;
		// A bottom margin of minus the bar height hides the footer below the bottom edge.
		addView(mFooterLayout, footerParams);

		// Sets the resting texts on both bars.
		updateBars();
	}

	private void buildBar(LinearLayout bar, ProgressBar progress, TextView text) {
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		progress.setVisibility(View.GONE);
		bar.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setTextColor(Color.GRAY);
		// Gap between spinner and text is one sixth of the bar height, which is 10dp.
		text.setPadding(mBarHeight / 6, 0, 0, 0);
		bar.addView(text, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** 被包装的内容View */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/** 最近一次刷新是否从顶部下拉 */
	public final boolean hasPullFromTop() {
		// True before any refresh has happened, because mLastPullFrom starts as PULL_FROM_TOP.
		return mLastPullFrom == PULL_FROM_TOP;
	}

	/** 刷新完成，收起提示栏 */
	public final void onRefreshComplete() {
		// A call while already at rest does nothing, so onPullDown(false) is not sent a second
		// time.
		if (mState != STATE_RESET) {
			reset();
		}
	}

	private void reset() {
		// Read before mPullFrom is cleared below.
		boolean wasPullDown = mPullFrom == PULL_FROM_TOP;
		mState = STATE_RESET;
		mIsBeingDragged = false;
		// Puts both margins back to minus the bar height, hiding whichever bar was showing.
		setBarVisibleHeight(0);
		mPullFrom = PULL_NONE;
		updateBars();
		if (wasPullDown && mOnPullDownListener != null) {
			mOnPullDownListener.onPullDown(false);
		}
	}

	private void startRefreshing() {
		mState = STATE_REFRESHING;
		// Remembered so hasPullFromTop can tell callers whether the running refresh came from the
		// header or the footer.
		mLastPullFrom = mPullFrom;
		// Pins the active bar fully open at its own height while refreshing.
		setBarVisibleHeight(mBarHeight);
		updateBars();
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private int readyDirection(float dy) {
		// Positive dy means the finger moved down. When both edges are ready, for example with
		// short content, a downward move is checked first and picks the header.
		if (dy > mTouchSlop && isReadyForPullDown()) {
			return PULL_FROM_TOP;
		}
		if (dy < -mTouchSlop && isReadyForPullUp()) {
			return PULL_FROM_BOTTOM;
		}
		return PULL_NONE;
	}

	private void startDrag(int from) {
		mIsBeingDragged = true;
		mPullFrom = from;
		if (from == PULL_FROM_TOP && mOnPullDownListener != null) {
			mOnPullDownListener.onPullDown(true);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				// Distance is measured from mInitialY, which ACTION_DOWN or the reset below sets.
				int from = readyDirection(event.getY() - mInitialY);
				if (from != PULL_NONE) {
					startDrag(from);
				} else if (!isReadyForPullDown() && !isReadyForPullUp()) {
					// 内容还在中间：以当前位置作为拉动的起点
					mInitialY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture away from the content and sends it to
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the down event; claiming it only at an edge keeps the
			// following moves coming here.
			if (isReadyForPullDown() || isReadyForPullUp()) {
				mInitialY = event.getY();
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			// A down claimed here never passed interception, so a drag may still have to start on
			// this path.
			if (!mIsBeingDragged) {
				int from = readyDirection(event.getY() - mInitialY);
				if (from != PULL_NONE) {
					startDrag(from);
				}
			}
			if (mIsBeingDragged) {
				float dy = event.getY() - mInitialY;
				// Movement against the pull direction clamps to zero, so pushing back hides the
				// bar rather than showing the other one.
				float distance = mPullFrom == PULL_FROM_TOP ? Math.max(0f, dy) : Math.max(0f, -dy);
				// At density 3 the bar is 180 px: a 240 px drag reveals 120 (PULL_TO_REFRESH), and
				// a 360 px drag reveals 180 (RELEASE_TO_REFRESH).
				int pull = Math.round(distance / FRICTION);
				setBarVisibleHeight(pull);
				int newState = pull >= mBarHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
				// Texts are updated only when the state changes, not on every move.
				if (newState != mState) {
					mState = newState;
					updateBars();
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// CANCEL is handled like UP: past the threshold it still refreshes, below it the
				// bar collapses.
				if (mState == STATE_RELEASE_TO_REFRESH) {
					startRefreshing();
				} else {
					reset();
				}
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	/** 提示栏露出visible像素(最多两倍高度) */
	private void setBarVisibleHeight(int visible) {
		// Capped at two bar heights: revealed 0 hides the bar, mBarHeight shows it fully, and more
		// pushes the content away.
		int clamped = Math.min(visible, mBarHeight * 2);
		LinearLayout.LayoutParams header = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
		LinearLayout.LayoutParams footer = (LinearLayout.LayoutParams) mFooterLayout.getLayoutParams();
		// Both bars are reset first so only the bar for the current direction can show.
		header.topMargin = -mBarHeight;
		footer.bottomMargin = -mBarHeight;
		if (mPullFrom == PULL_FROM_TOP) {
			header.topMargin = clamped - mBarHeight;
		} else if (mPullFrom == PULL_FROM_BOTTOM) {
			// Moving the footer margin from -mBarHeight up to +mBarHeight reveals the footer from
			// below.
			footer.bottomMargin = clamped - mBarHeight;
			// 内容随之上移
			header.topMargin = -mBarHeight - clamped;
		}
		// Setting the params again makes the new margins take effect on the next layout.
		mHeaderLayout.setLayoutParams(header);
		mFooterLayout.setLayoutParams(footer);
	}

	private void updateBars() {
		// Both bars get text for the same state; only the bar being revealed can be seen.
		switch (mState) {
		case STATE_RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.GONE);
			mHeaderText.setText("松开刷新");
			mFooterText.setText("松开加载更多");
			break;
		case STATE_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText("正在刷新…");
			mFooterText.setText("正在加载…");
			break;
		default:
			mHeaderProgress.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.GONE);
			mHeaderText.setText("下拉刷新");
			mFooterText.setText("上拉加载更多");
			break;
		}
	}
}
