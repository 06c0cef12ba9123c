/*
 * Shows the chat circle members returned by the "getCircles" request, loaded page by page and kept
 * sorted by PinyinComparator so the A–Z side bar can jump to a letter. onActivityCreated runs
 * initViews and then loadData, which builds the request and HttpTask once and calls loadPage. Each
 * successful page advances currentPage, recomputes pageCount, appends and re-sorts datas, and
 * installs the load-more listener while pages remain; that listener calls loadPage again. Every
 * response path ends in showTip, which hides the loading views and switches the empty-state text.
 * onDestroy drops cached head images for all loaded items.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.chat.adapter.CircleAdapter;
import com.lorletia.iflashbuy.chat.request.ChatRequest;
import com.lorletia.iflashbuy.chat.request.ChatRequestBuilder;
import com.lorletia.iflashbuy.chat.request.ChatUrls;
import com.lorletia.iflashbuy.chat.util.ChatNavigator;
import com.lorletia.iflashbuy.chat.util.PinyinComparator;
import com.lorletia.iflashbuy.chat.entity.gson.Data;
import com.lorletia.iflashbuy.chat.entity.gson.GsonResult;
import com.lorletia.iflashbuy.net.HttpTask;
import com.lorletia.iflashbuy.net.RequestCallback;
import com.lorletia.iflashbuy.utils.ImageRecycler;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.iflashbuy.widget.sort.SideBar;
import com.lorletia.module.flashbuy.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 全部圈的Fragment
 */
public class AllCircleFragment extends Fragment {
    private final static String TAG = AllCircleFragment.class.getSimpleName();

    /**
     * Accumulates every page and is the same list handed to the adapter. It is sorted in place
     * after each page, so its order is pinyin order, not arrival order.
     */
    private List<Data> datas = new ArrayList<>();
    private LinearLayout loadingLayout;
    private TextView nullText;
    private CustomListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    private CircleAdapter adapter;
    private PinyinComparator comparator;
    private ChatRequest request = null;
    private JSONObject params = null;
    private HttpTask loader = null;

    /**
     * Holds the 1-based page to request next. pageCount stays 0 until the first response reports a
     * total.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment_circle_all, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadData();
    }

    private void initViews() {
        comparator = new PinyinComparator();
        // getView() is available here because onActivityCreated runs after onCreateView has
        // returned the layout.
        loadingLayout = (LinearLayout) getView().findViewById(R.id.llyt_loading);
        nullText = (TextView) getView().findViewById(R.id.txt_null);
        listView = (CustomListView) getView().findViewById(R.id.lvw_allcircles);
        listView.setCanRefresh(false);
        sideBar = (SideBar) getView().findViewById(R.id.sidrbar);
        dialogText = (TextView) getView().findViewById(R.id.txt_dialog);
        sideBar.setTextView(dialogText);
        adapter = new CircleAdapter(getActivity(), datas);
        listView.setAdapter(adapter);
        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                 if(null!=datas && datas.size()>0) {
                     if(!TextUtils.isEmpty(s)) {
                         // The adapter maps the touched letter to its first matching row. -1 means
                         // no item starts with that letter, and the list is left where it is.
                         int position = adapter.getPositionForSection(s.charAt(0));

                         if (position != -1) {
                             listView.setSelection(position);
                         }
                     }
                 }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The adapter index is one less than the list position. An out-of-range index
                    // or a null item falls into the catch below, so nothing opens.
                    Data item = (Data) adapter.getItem(position-1);
                    // Items without an account cannot be chatted with and are ignored.
                    if (!TextUtils.isEmpty(item.getAccount())) {
                        ChatNavigator.startChat(getActivity(), item.getAccount(),
                                item.getUserName(), item.getHeadImg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    //初始化圈人数据
    private void loadData() {
        request = new ChatRequest();
        request.setMethod("getCircles");
        params = ChatRequestBuilder.build(getActivity(), request);
        loader = new HttpTask();
        loader.setUrl(ChatUrls.getUrl(ChatUrls.BASE));
        // The loading view stays visible until the first callback reaches showTip.
        loadingLayout.setVisibility(View.VISIBLE);
        loadPage();
    }

    //加载当前页数据
    private void loadPage() {
        // The page number is set before the params are rebuilt so the JSON sent carries the
        // current page.
        request.setPage(currentPage);
        params = ChatRequestBuilder.build(getActivity(), request);
        loader.setJsonParams(params);
        loader.execute(new RequestCallback() {
            @Override
            public void timeOut(Object result) {
                // Timeouts and failures pass an empty message. No toast appears; only the empty
                // text may be shown if nothing is loaded yet.
                showTip("");
            }

            @Override
            public void fail(String message) {
                showTip("");
            }

            @Override
            public void callBackJson(String json) {
                try {
                    GsonResult result = new Gson().fromJson(json, GsonResult.class);
                    int datacount = result.getTotalSize();
                    // Ceiling division, e.g. totalSize 45 with pageSize 20 gives (45+19)/20 = 3
                    // pages. A page size of 0 throws ArithmeticException, which the outer catch
                    // logs.
                    pageCount = (datacount + request.getPageSize() - 1) / request
                            .getPageSize();
                    List<Data> results = result.getDatas();
                    if (null != results && results.size() > 0) {
                        currentPage++;
                        // After loading page 3 of 3, currentPage becomes 4, which is greater than
                        // 3, so load-more is switched off.
                        if (currentPage > pageCount) {
                            listView.setCanLoadMore(false);
                        } else {
                            listView.setOnLoadListener(loadMoreListener);
                            listView.setCanLoadMore(true);
                        }
                        datas.addAll(results);
                        //对list进行排序,排序规则在PinyinComparator类里
                        try {
                            // The whole list is re-sorted after each append, so new rows
                            // interleave with earlier ones by pinyin. A comparator exception
                            // leaves the list unsorted but still shown.
                            Collections.sort(datas, comparator);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        adapter.setData(datas);

                    } else {
                        // An empty page ends paging even if pageCount suggested more pages.
                        listView.setCanLoadMore(false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d(TAG,e.toString());
                }
                    // Runs after success and after a parse failure, so the loading state is always
                    // cleared.
                    showTip("");
            }
        });
    }
    private void hideLoading() {
        try {
            loadingLayout.setVisibility(View.GONE);
            // Also ends the list's load-more indicator. Both calls are guarded because a callback
            // may arrive after the views are gone.
            listView.onLoadMoreComplete();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 是否展示好友数据和加载tip
     *
     * @param msg 提示文字
     */
    private void showTip(String msg) {
        hideLoading();
        // With an empty message nothing is toasted, and nullText keeps whatever text it already
        // had.
        if (datas.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(getActivity(), msg);
            }
            nullText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                nullText.setText(msg);
            }
            nullText.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Registered on the list only while currentPage has not passed pageCount.
     */
    private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            loadPage();
        }
    };
    @Override
    public void onDestroy() {
        ImageRecycler.removeHeadImagesFromCache(datas);
        super.onDestroy();
    }
}
