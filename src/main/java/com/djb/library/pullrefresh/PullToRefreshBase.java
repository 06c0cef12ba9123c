/*
 * Wraps a content view under a header hidden by a negative top margin, and reveals the header by
 * shrinking that margin as the user drags down. onInterceptTouchEvent claims the gesture once the
 * content reports it is at the top and the finger has moved past the touch slop. onTouchEvent then
 * tracks the pull, switching between the pull and release states at the header height. Releasing
 * past that height starts refreshing; during a refresh touches pass through until
 * onRefreshComplete resets the state and hides the header.
 */
package com.djb.library.pullrefresh;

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
 * 下拉刷新容器：上面是隐藏的头部（提示文字与进度圈），下面是可刷新的内容 View。
 * 内容滚到顶部后继续下拉，头部随手指露出；拉过头部高度松手即进入刷新并回调
 * {@link OnRefreshListener}；刷新结束后调用 {@link #onRefreshComplete()} 收起头部。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与头部露出距离之比 */
    private static final float FRICTION = 2.0f;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private T mRefreshableView;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private ProgressBar mHeaderProgress;
    /**
     * Header height in pixels, 60dp converted at the screen density (120 px at density 2). It is
     * both the hidden offset and the pull distance needed to trigger a refresh.
     */
    private int mHeaderHeight;

    /**
     * RESET while idle, PULL_TO_REFRESH or RELEASE_TO_REFRESH only during a drag, and REFRESHING
     * until onRefreshComplete.
     */
    private int mState = STATE_RESET;
    private boolean mIsBeingDragged;
    /**
     * Y of the gesture's start point, or of the latest move while the content was not yet at the
     * top.
     */
    private float mInitialY;
    private int mTouchSlop;

    private OnRefreshListener<T> mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /** 子类创建被包装的内容 View */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容是否已在顶部，可以开始下拉 */
    protected abstract boolean isReadyForPull();

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());

        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderText = new TextView(context);
        mHeaderText.setTextColor(Color.GRAY);
        mHeaderText.setPadding(mHeaderHeight / 6, 0, 0, 0);
        mHeaderLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
        // A negative top margin equal to the header height pushes the header out of view above the
        // content.
        headerParams.topMargin = -mHeaderHeight;
        addView(mHeaderLayout, headerParams);

        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 makes the content take all the space left below the header.
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        updateHeader();
    }

    /** 被包装的内容 View */
    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 直接进入刷新状态：展开头部并回调 OnRefreshListener。
     */
    public final void setRefreshing() {
        // Ignored while already refreshing, so the listener is not called twice.
        if (mState != STATE_REFRESHING) {
            startRefreshing();
        }
    }

    /** 刷新完成，收起头部 */
    public final void onRefreshComplete() {
        // Does nothing from RESET; in any other state it also clears a drag in progress.
        if (mState != STATE_RESET) {
            mState = STATE_RESET;
            mIsBeingDragged = false;
            setHeaderVisibleHeight(0);
            updateHeader();
        }
    }

    private void startRefreshing() {
        // The state is set before the listener runs, so a listener that calls onRefreshComplete
        // inside onRefresh ends in RESET.
        mState = STATE_REFRESHING;
        setHeaderVisibleHeight(mHeaderHeight);
        updateHeader();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, gestures are left to the content view.
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only when the content is at the top and the finger has moved down
                // more than the touch slop from the start point; upward moves never qualify.
                if (!mIsBeingDragged && isReadyForPull()) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop) {
                        mIsBeingDragged = true;
                    }
                } else if (!isReadyForPull()) {
                    // 内容还没到顶部：以当前位置作为下拉的起点
                    mInitialY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true once dragging takes the rest of the gesture away from the content and
        // sends it to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the DOWN event only when at the top lets this view receive the
                // following moves if no child consumed the touch.
                if (isReadyForPull()) {
                    mInitialY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && isReadyForPull() && event.getY() - mInitialY > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    // The header opens by half the finger's distance from the start point: 300 px
                    // of travel gives 150 px, which with a 120 px header selects
                    // RELEASE_TO_REFRESH. The distance is measured from the start point, not from
                    // where the slop was passed.
                    int pull = Math.round(Math.max(0f, event.getY() - mInitialY) / FRICTION);
                    setHeaderVisibleHeight(pull);
                    int newState = pull >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
                    if (newState != mState) {
                        mState = newState;
                        updateHeader();
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Both UP and CANCEL start a refresh when the last move reached
                    // RELEASE_TO_REFRESH; otherwise the header collapses and the state returns to
                    // RESET.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        mState = STATE_RESET;
                        setHeaderVisibleHeight(0);
                        updateHeader();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** 头部露出 visible 像素（最多露出头部高度的 2 倍） */
    private void setHeaderVisibleHeight(int visible) {
        // Caps how far the header opens at twice its height: with a 120 px header, a request for
        // 400 px shows 240 px, which is a topMargin of 120.
        int clamped = Math.min(visible, mHeaderHeight * 2);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderLayout.getLayoutParams();
        params.topMargin = clamped - mHeaderHeight;
        mHeaderLayout.setLayoutParams(params);
    }

    private void updateHeader() {
        // The spinner shows only while refreshing; RESET and PULL_TO_REFRESH share the default
        // prompt.
        switch (mState) {
            case STATE_RELEASE_TO_REFRESH:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderText.setText("正在刷新…");
                break;
            default:
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderText.setText("下拉刷新");
                break;
        }
    }
}
