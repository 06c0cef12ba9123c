/*
 * Shows a screen with two tappable grids, hot categories and hot brands, inside a pull-to-refresh
 * scroll view, filled from a category index fetched by POST. handlerCreate builds the views and
 * reads a cached response from disk. With no cache it shows progress and fetches; with a cache it
 * renders it and fetches anyway. Each network response passes through initResutl, which renders
 * and stores only a non-empty response that differs from cacheResult. A receiver registered in
 * handlerCreate is unregistered in onDestroy.
 */
package com.lorletia.iflashbuy.activity.search;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.search.CategorySortAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.search.CategoryIndex;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.http.UrlConstans;
import com.lorletia.iflashbuy.listener.ListTypeListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.UserUtils;
import com.lorletia.iflashbuy.widget.NoScrollGridView;
import com.lorletia.iflashbuy.widget.lib.MyScrollView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.cache.DiskLruCacheHelper;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AllSortActivity extends BaseActivity {
    /**
     * Key of the disk cache entry that holds the last rendered category response.
     */
    private final String CACHE_FILE_NAME = "cache_all_sort";
    LinearLayout btnSearch;
    PullToRefreshScrollView pullRefreshScrollview;
    private MyScrollView mScrollView;
    LinearLayout llHotAllSort;
    NoScrollGridView gridviewSort;
    CategorySortAdapter sortAdapter;
    NoScrollGridView gridviewBrand;
    CategorySortAdapter brandAdapter;
    LinearLayout llApplyBrand;
    ImageView imgvUnreadSystemMsg;
    ImageView imgvSuspendNews;
    RelativeLayout rlytSearch;
    /**
     * Both lists are cleared and refilled in place by handleResult, so the adapters built there
     * always wrap these same instances.
     */
    private List<Item> hotBrands = new ArrayList<Item>();
    private List<Item> hotCategorys = new ArrayList<Item>();

    @Override
    public View initContentView() {
        hasSuspendShopCar = false;
        hasBottomMenu = true;
        hasSuspendHome = false;
        menu_tag = HOMEPAGE_SELECT_BG_CATEGORY;
        return LayoutInflater.from(this).inflate(R.layout.activity_scrollview, null,
                false);
    }

    @Override
    public void handlerCreate() {
        DiskLruCacheHelper cacheHelper = null;
        try {
            cacheHelper = new DiskLruCacheHelper(getApplicationContext());
        } catch (Exception e) {

        }
        diskLruCacheHelper = cacheHelper;
        setTitle("全部类目");
        imgvUnreadSystemMsg = (ImageView) findViewById(R.id.imgv_unread_system_msg);
        imgvSuspendNews = (ImageView) findViewById(R.id.imgv_suspend_news);
        imgvSuspendNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.go2Browser(AllSortActivity.this, AppConstant.getIP() + "/iflashbuy/rest/home/message");

            }
        });
        pullRefreshScrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        btnSearch = (LinearLayout) findViewById(R.id.btn_search);
        // The inflated category layout becomes the content of the pull-to-refresh view's inner
        // scroll view, so pulling the grids triggers onRefreshListener.
        mScrollView = pullRefreshScrollview.getRefreshableView();
        View sortView = LayoutInflater.from(this)
                .inflate(R.layout.activity_all_sort, null);
        mScrollView.addView(sortView);
        llHotAllSort = (LinearLayout) sortView.findViewById(R.id.ll_hot_all_sort);
        gridviewSort = (NoScrollGridView) sortView.findViewById(R.id.gridview_sort);
        gridviewBrand = (NoScrollGridView) sortView.findViewById(R.id.gridview_brand);
        llApplyBrand = (LinearLayout) sortView.findViewById(R.id.ll_apply_brand);
        pullRefreshScrollview.setOnRefreshListener(onRefreshListener);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2Search(AllSortActivity.this);
            }
        });
        llHotAllSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2CategoryLanMuActivity(AllSortActivity.this);
            }
        });
        llApplyBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.go2CategoryBrandActivity(AllSortActivity.this);
            }
        });

        // A null helper yields an empty string, which takes the no-cache branch: show progress and
        // wait for the network.
        cacheResult = diskLruCacheHelper ==null?"":diskLruCacheHelper.getAsString(CACHE_FILE_NAME);
        if (TextUtils.isEmpty(cacheResult)) {
            showProgress();
            accessNetWork();
        }
        else{
            // With a cache, the grids are drawn at once from it, and initResutl also starts a
            // network fetch to refresh them.
            initResutl(cacheResult,true);
        }
        // Pairs with unregisterReceiver in onDestroy; registering without unregistering would leak
        // the receiver when the activity is destroyed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("iflashbuy.keystore.system.newmessage");
        registerReceiver(newChatMessageReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the unread badge reflects the stored flag even if it changed
        // while this screen was hidden.
        if (UserUtils.getSystemNewMsg(this)) {
            imgvUnreadSystemMsg.setVisibility(View.VISIBLE);
        } else {
            imgvUnreadSystemMsg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void customOnClick(View view) {

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(newChatMessageReceiver);
        super.onDestroy();
    }

    public void accessNetWork() {
        RequestParam param = new RequestParam();
        // The request carries no extra fields: an empty RequestParam is wrapped by getUnified and
        // sent as the single form field "para".
        JSONObject json = RequestJSONObject.getUnified(this, param);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("para", json.toString());
        OkHttpUtils.post().url(UrlConstans.categoryndex).addParams("para", json.toString()).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the refresh indicator and progress are cleared and whatever
                        // the grids already show is kept.
                        pullRefreshScrollview.onRefreshComplete();
                        dismissProgress();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // isCache is false here, so the response is compared with cacheResult;
                            // the finally block ends the indicator and progress even if parsing
                            // throws.
                            initResutl(response, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            pullRefreshScrollview.onRefreshComplete();
                            dismissProgress();
                        }
                    }
                });
    }

    /**
     * The cached string read in handlerCreate and updated with each new network response, compared
     * against later responses.
     */
    private String cacheResult;

    /**
     * 如果有缓存先显示缓存,再强制更新缓存.
     * 隐藏进度
     *
     * @param result
     * @param isCache
     */
    private void initResutl(String result, boolean isCache) {
        // Example: cache holds "A" and is shown; if the server returns "A" again, nothing is
        // redrawn; if it returns "B", the grids are redrawn and both cacheResult and the disk
        // entry become "B". An empty response is ignored.
        try {
            if (isCache) {
                // The fetch is started before the cached data is rendered; its response later
                // arrives through the callback with isCache false.
                accessNetWork();
                handleResult(result);
            } else if (!TextUtils.isEmpty(result) && !result.equals(cacheResult)) {
                KLog.e(result);
                handleResult(result);
                cacheResult = result;
                // Runs last, so a failure in this write, caught below, still leaves the redrawn
                // grids and the updated cacheResult in place.
                diskLruCacheHelper.put( CACHE_FILE_NAME, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void handleResult(String result) {
        // Progress is dismissed here as well, which covers the cached path where no network
        // callback has run yet.
        dismissProgress();
        Gson gson = new Gson();
        CategoryIndex index = gson.fromJson(result, CategoryIndex.class);
        LoginUtils.checkOpr(AllSortActivity.this, index, false);
        if (index != null && index.getData() != null) {
            // Clearing before adding keeps duplicates out when the cached data and the network
            // data are rendered one after the other.
            hotBrands.clear();
            hotCategorys.clear();
            hotBrands.addAll(index.getData().getHotBrand());
            hotCategorys.addAll(index.getData().getHotCategory());
            // Fresh adapters are created on every call; the click listeners below read from the
            // fields, so they always use the adapter most recently assigned.
            brandAdapter = new CategorySortAdapter(AllSortActivity.this,
                    hotBrands);
            sortAdapter = new CategorySortAdapter(AllSortActivity.this,
                    hotCategorys);
            gridviewSort.setAdapter(sortAdapter);
            gridviewSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapter, View view,
                                        int position, long id) {
                    // Logs the tapped category as JSON, then opens its list through
                    // ListTypeListener.
                    KLog.e("onItemClick"+new Gson().toJson((Item) sortAdapter
                            .getItem(position)));
                    ListTypeListener.gotoList(
                            AllSortActivity.this, (Item) sortAdapter
                                    .getItem(position));
                }
            });
            gridviewBrand.setAdapter(brandAdapter);
            gridviewBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapter, View view,
                                        int position, long id) {

                    ListTypeListener
                            .gotoList(AllSortActivity.this, (Item) brandAdapter
                                    .getItem(position));

                }

            });
            sortAdapter.notifyDataSetChanged();
            brandAdapter.notifyDataSetChanged();
        }
    }

    DiskLruCacheHelper diskLruCacheHelper;

    /**
     * A pull starts a fetch only when the network is available and the pull came from the top;
     * every other case ends the refresh at once so the indicator does not stay visible.
     */
    private PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (NetworkState
                    .isNetworkAvailable(AllSortActivity.this, true)) {
                if (pullRefreshScrollview.hasPullFromTop()) {
                    accessNetWork();
                } else {
                    pullRefreshScrollview.onRefreshComplete();
                }
            } else {
                pullRefreshScrollview.onRefreshComplete();
            }
        }

    };

    /**
     * Called from the base class; toggles the same badge that onResume sets from the stored flag.
     */
    @Override
    public void showSystemNewsUnReadView(boolean visible) {
        if (visible) {
            imgvUnreadSystemMsg.setVisibility(View.VISIBLE);
        } else {
            imgvUnreadSystemMsg.setVisibility(View.GONE);
        }
    }

}
