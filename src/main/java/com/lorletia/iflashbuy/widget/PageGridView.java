/*
 * A scroll container that inflates a layout holding a grid, a top slot and a footer, and runs
 * paged "load more" requests. A load starts either from a tap on the footer or from lifting a
 * finger while scrolled exactly to the bottom. Both paths go through onLoadMore, which shows the
 * footer progress bar and calls the listener. While that progress bar is visible, further requests
 * are blocked until the caller invokes onLoadMoreComplete. Touch events also switch the shared
 * chat image loader between its moving and lifted states.
 */
package com.lorletia.iflashbuy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.utils.loadimage.AsyncLoadChatImage;
import com.lorletia.module.flashbuy.R;

public class PageGridView extends ScrollView implements View.OnTouchListener {
    // 控件
    private SGGridView gridview;
    private LinearLayout topView;
    private View footView;
    private ProgressBar mEndLoadProgressBar; // 下载尾进度条
    private TextView mEndLoadTipsTextView;   // 下载尾提示文字

    // 是否可以加载分页
    private boolean mCanLoadMore = false;

    // 分页加载回调
    private OnLoadMoreListener mLoadMoreListener;

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sg_page_gridview, this);
        // The view listens to its own touches so onTouch can see release events, and scrolling
        // still works because onTouch never consumes them.
        this.setOnTouchListener(this);
        init();
    }

    private void init() {
        gridview = (SGGridView)findViewById(R.id.gridview);
        gridview.setFocusable(false);

        // The footer starts hidden, and only setCanLoadMore(true) or a started load shows it.
        footView = (LinearLayout)findViewById(R.id.listview_footer);
        footView.setVisibility(View.GONE);
        topView = (LinearLayout)findViewById(R.id.llyt_page_gridview_top);

        mEndLoadProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
        mEndLoadTipsTextView = (TextView) footView.findViewById(R.id.load_more);

        // This puts the footer in its idle state, so the first tap can start a load.
        manualLoadMore();

        footView.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View v) {
                if(mCanLoadMore)
                {
                    // A visible progress bar means a request is in flight, so taps while loading
                    // are ignored.
                    if(mEndLoadProgressBar.getVisibility() != View.VISIBLE)
                    {
                        onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * This is the idle footer state. Hiding the progress bar here is what allows the next load to
     * start.
     */
    private void manualLoadMore() {
        mEndLoadProgressBar.setVisibility(View.GONE);
        mEndLoadTipsTextView.setText(R.string.refresh_head_load_more);
    }

    /**
     * This is the busy footer state. The progress bar's visibility is the in-flight marker checked
     * by the footer tap and by onLoadMore.
     */
    private void autoLoadMore() {
        mEndLoadProgressBar.setVisibility(View.VISIBLE);
        mEndLoadTipsTextView.setText(R.string.refresh_doing_end_refresh);
    }

    /**
     * This replaces whatever the top container holds with the given view and shows it. If the
     * inflated layout has no such container, it does nothing.
     */
    public void addTopView(View topView)
    {
        if(this.topView != null)
        {
            this.topView.removeAllViews();
            this.topView.addView(topView);
            this.topView.setVisibility(View.VISIBLE);
        }
    }

    public SGGridView getGridView(){
        return gridview;
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // Without a listener nothing happens, even when mCanLoadMore is true.
        if(mLoadMoreListener != null) {
            if (NetworkState.isNetworkAvailable(getContext(), true)) {

                // The touch path reaches this point without checking the busy state, so the check
                // is repeated here. If the network is down, the footer is reset to idle so the
                // user can retry.
                if(mEndLoadProgressBar.getVisibility() != View.VISIBLE) {
                    autoLoadMore();
                    footView.setVisibility(View.VISIBLE);
                    mLoadMoreListener.onLoadMore();
                }
            } else {
                onLoadMoreComplete();
            }
        }
    }

    /**
     * The caller must call this once its page has arrived or failed. Otherwise the progress bar
     * stays visible and every later load is blocked. The footer itself stays visible.
     */
    public void onLoadMoreComplete() {
        manualLoadMore();
    }

    public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
        // A null listener is ignored, so the previous listener and flag are kept.
        if( loadMoreListener != null)
        {
            this.mLoadMoreListener = loadMoreListener;
            mCanLoadMore = true;
        }
    }

    public void setCanLoadMore(boolean flag)
    {
        // Passing false hides the footer and disables both triggers. The progress bar is not
        // touched, so a load already in flight still needs onLoadMoreComplete.
        mCanLoadMore = flag;
        if(mCanLoadMore)
        {
            footView.setVisibility(View.VISIBLE);
        }
        else
        {
            footView.setVisibility(View.GONE);
        }

    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // 判断什么时候加载数据

        if(ev.getAction() == MotionEvent.ACTION_UP){

            if(mCanLoadMore)
            {
                View view = getChildAt(0);
                // The child's height minus the viewport height is the largest possible scroll
                // offset. For example, with a 2000 px child and an 800 px view, a load fires only
                // when getScrollY is exactly 1200.
                if(getScrollY() ==  (view.getHeight() - getHeight() )){
                    onLoadMore();
                }
            }
            // Lifting the finger passes true to the chat image loader. Moving resumes that loader
            // and passes false.
            AsyncLoadChatImage.getInstance().isFirst(true);
        }else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            AsyncLoadChatImage.getInstance().onResume();
            AsyncLoadChatImage.getInstance().isFirst(false);
        }
        // Returning false leaves the event unconsumed, so the ScrollView keeps handling scrolling
        // itself.
        return false;
    }
}
