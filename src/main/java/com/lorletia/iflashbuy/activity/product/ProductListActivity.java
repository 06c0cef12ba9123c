/*
 * Shows a paged product grid for the category, shop search or scan entry passed in as the Item
 * extra "item.key". handlerCreate builds a RequestParam from the item. startThread then posts it
 * and appends each returned page to one shared list, and scrolling near the end asks for the next
 * page while isMore is true. Sort, filter and layout changes arrive as messages on the local
 * handler, and filter-screen results arrive through onActivityResult. Sort and filter changes set
 * currentPage back to 1 and clear the list before requesting again. Each request ends in
 * showLoadResult, which clears the loading indicators and toggles the no-result text.
 */
package com.lorletia.iflashbuy.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.component.VideoCoverComponent;
import com.lorletia.iflashbuy.component.product.ProductListSearchComponent;
import com.lorletia.iflashbuy.component.product.ProductListSortComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 产品列表
 */
public class ProductListActivity extends BaseActivity {

    private LinearLayout llytTitle;
    private GridView gridView;
    private View footerView;
    private TextView txtNull = null;//无结果提示
    private ProductListAdapter adapter;//gridview的数组适配器
    private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
    private View view = null;
    private RequestParam param = null;
    private JSONObject jsonObject = null;//提交给服务器的参数json对象

    //用于处理从其他页面转跳过来携带的参数
    private Item item;
    private ProductListSortComponent sortComp;//排序
    private ProductListSearchComponent searchComp;//搜索

    /**
     * Next page to request, starting at 1; it advances only after a page with items arrives.
     */
    private int currentPage = 1;//当前第几页
    /**
     * Page count taken from the last response.
     */
    private int totalPage = 0;//总页数
    /**
     * Whether another page may be requested; stays false until the first non-empty page arrives.
     */
    private boolean isMore = false;//是否加载更多
    private View coverView;

    /**
     * Filter value that reloadWithFilter applies, taken from the param extra at launch or from the
     * filter screen's result.
     */
    private String cateId;
    private boolean isDate;
    private boolean isArchives;

    /**
     * Receives messages from the sort and search components, which are built with this handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                //     更新类型
                case R.id.handler_type_change:
                    // Rebuilds the adapter for the current one- or two-column layout without
                    // reloading, so the loaded items stay.
                    initData();
                    break;

                //     排序
                case R.id.handler_type_sort:
                    currentPage = 1;
                    totalPage = 0;
                    gridView.setSelection(0);
                    list.clear();
                    adapter.updateListView(list);

                    // The message object carries the new sort value; the list was emptied first,
                    // so the new order starts from page 1.
                    String sort = msg.obj.toString();
                    param.setSort(sort);
                    showProgress();
                    startThread();//提交给服务器
                    break;

                //     筛选
                case R.id.handler_type_filter:
                    currentPage = 1;
                    totalPage = 0;
                    gridView.setSelection(0);
                    list.clear();
                    adapter.updateListView(list);
                    // The filter value replaces the request's param.
                    param.setParam(msg.obj.toString());
                    showProgress();
                    startThread();//提交给服务器
                    break;
            }
            return false;
        }
    });

    GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            // A visible footer means a request is already running, so scroll events during a load
            // send no duplicate; loadingComplete hides the footer again.
            if (isMore && footerView.getVisibility() != View.VISIBLE) {
                if (NetworkState.isNetworkAvailable(ProductListActivity.this, true)) {
                    footerView.setVisibility(View.VISIBLE);

                    startThread();//提交给服务器
                }
            }
        }
    };

    @Override
    public View initContentView() {
        // Extras are read here, ahead of handlerCreate; cateId, isDate and isArchives are set only
        // when the intent carries the param string.
        item = (Item) getIntent().getExtras().getSerializable(
                "item.key");

        if (getIntent().getStringExtra("param") != null) {
            cateId = getIntent().getStringExtra("param");
            isDate = getIntent().getBooleanExtra("isDate", false);
            isArchives = getIntent().getBooleanExtra("isArchives", false);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.activity_productlist, null,false);
        hasBottomMenu = false;
        hasSuspendHome = true;
        return view;
    }

    @Override
    public void handlerCreate() {

        if (item != null) {
            // A null type becomes empty, so the later item.getType().equals call in initView does
            // not hit null.
            if (item.getType() == null) {
                item.setType("");
            }
            param = new RequestParam();

            // Archive entries query store classifications instead of the product list.
            if(isArchives)
                param.setMethod("getStoreClassify");
            else
                param.setMethod("getProductList");

            param.setId(item.getId());// 添加分类Id
            param.setTitle(item.getName());// 设置标题
            param.setType(item.getType());// 设置类型

            initView();
            initData();
            showProgress();

            // With isDate the first load comes from reloadWithFilter below instead, using cateId as
            // the filter. This avoids two requests.
            if (!isDate)
                startThread();//提交给服务器

            // Scan entries show a video cover overlay and a fixed title; coverView is already set
            // because initView ran above.
            if (getIntent().getExtras().getBoolean("isFlashMedia")) {
                new VideoCoverComponent(this, baseHandler);
                coverView.setVisibility(View.VISIBLE);
                setTitle("扫码信息");
            } else {
                coverView.setVisibility(View.GONE);
            }
            if (isDate)
                reloadWithFilter();
        }
    }

    private void initView() {
        // Shop search gets its own header and sends an empty type instead of shop_seach.
        if (!TextUtils.isEmpty(item.getType()) && "shop_seach".equals(item.getType())) {
            param.setType("");
            view = LayoutInflater.from(this).inflate(R.layout.include_shop_search_product_top, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.include_top, null);
        }
        llytTitle = (LinearLayout) findViewById(R.id.llyt_titles);
        llytTitle.addView(view);

        initTitle();

        if (!TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());// 设置中间的标题
        } else {
            setTitle(R.string.productlist_title);
        }

        gridView = (GridView) findViewById(R.id.pull_refresh_gridview);
        gridView.setOnScrollListener(new GridViewAutoLoadListener(callBack));// 添加listview滚动自动加载更多
        footerView = (LinearLayout) findViewById(R.id.llyt_gridview_footer);// 底部加载

        txtNull = (TextView) findViewById(R.id.txt_msg_no_result);
        coverView = findViewById(R.id.include_cover);

        sortComp = new ProductListSortComponent(this, handler);
        // Default sort before the first request; a sort message replaces it.
        param.setSort(ProductListSortComponent.sort_type_link);

        // Shop search filters through the search component; other entries get the filter button
        // instead.
        if (item.getType().equals("shop_seach")) {//商家内切搜索
            searchComp = new ProductListSearchComponent(this, handler, item);
        } else {
            setImageRightImageResource(R.drawable.btn_filter_selector);
            setImageRightVisibility(View.VISIBLE);
        }
    }

    private void startThread() {
        // Marks loading in the sort component until loadingComplete clears it.
        sortComp.setLoad(true);
        // Requests the page that currentPage points at; the counter advances only on a non-empty
        // response, so after a failure the same page number is sent next time.
        param.setPage(currentPage);

        jsonObject = RequestJSONObject.getListToPage(ProductListActivity.this, param);

        Map<String, String> params = new HashMap<>();
        params.put("para", jsonObject.toString());

        // The JSON request goes as a single para form field to the app's post URL, and the reply
        // is parsed into ProductGsonResult.
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString())
                .build().execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // With an empty message, showLoadResult only ends the loading state and shows the empty
                // view if nothing is loaded.
                showLoadResult("");
            }

            @Override
            public void onResponse(ProductGsonResult response, int id) {
                try {
                    // LoginUtils.checkOpr sees every response, including ones without a page.
                    LoginUtils.checkOpr(ProductListActivity.this, response, true);
                    if (response != null && response.getPage() != null) {
                        if (response.getPage().getDatas() != null) {
                            ProductPage productPage = response.getPage();

                            if (productPage.getDatas().getTitle() != null && !productPage.getDatas().getTitle().isEmpty())
                                setTitle(productPage.getDatas().getTitle());

                            int totalSize = productPage.getDatas().getTotalSize();
                            // Ceiling division: 45 items at page size 20 gives (45 + 19) / 20 = 3
                            // pages; 0 items gives 0.
                            totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                            List<ProductItem> pageItems = productPage.getDatas().getItems();

                            if (pageItems != null && pageItems.size() > 0) {
                                currentPage++;
                                list.addAll(pageItems);
                                adapter.setList(list);
                                adapter.notifyDataSetChanged();

                                // After page 3 of 3, currentPage is 4, so isMore turns false and
                                // scrolling stops loading.
                                if (currentPage > totalPage)
                                    isMore = false;
                                else
                                    isMore = true;

                            } else {
                                // An empty page also ends paging, even if totalPage says more
                                // pages exist.
                                isMore = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on empty data and on a thrown exception, so the spinner and
                    // footer are always cleared.
                    showLoadResult("");
                }
            }
        });
    }

    //加载完成
    private void loadingComplete() {
        // Ends the load indicators started by showProgress, the footer and setLoad(true).
        dismissProgress();
        footerView.setVisibility(View.GONE);
        sortComp.setLoad(false);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        if (adapter != null) {
            adapter = null;
        }

        // The sort component decides the layout: two columns with spacing on the list background,
        // or one edge-to-edge column on white.
        boolean isTwo = sortComp.getIsTwo();
        if (isTwo) {
            int spaceHeight = getResources().getDimensionPixelSize(
                    R.dimen.listview_spacing);
            gridView.setVerticalSpacing(spaceHeight);
            gridView.setHorizontalSpacing(spaceHeight);
            gridView.setNumColumns(2);//两列必须设置这行
            gridView.setPadding(spaceHeight,spaceHeight, spaceHeight,spaceHeight);
            gridView.setBackgroundColor(getResources().getColor(
                    R.color.background_color_list));
        } else {
            gridView.setVerticalSpacing(0);
            gridView.setHorizontalSpacing(0);
            gridView.setNumColumns(1);
            gridView.setPadding(0,0,0,0);
            gridView.setBackgroundColor(Color.WHITE);
        }

        // A new adapter over the same list, so switching layout keeps what has been loaded.
        adapter = new ProductListAdapter(ProductListActivity.this, isTwo, item.getName());
        adapter.setList(list);
        gridView.setAdapter(adapter);
    }


    @Override
    protected void customOnClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // A filter result without data is ignored; otherwise its param becomes cateId and the
            // list reloads from page 1.
            case ResultConstant.RESULT_TYPE_FILTER:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    cateId = data.getStringExtra("param");
                    reloadWithFilter();
                }
                break;
        }
    }

    private void reloadWithFilter() {
        currentPage = 1;
        totalPage = 0;

        // Scrolls to the top and empties the list, so the refiltered pages do not mix with the old
        // ones.
        gridView.setSelection(0);
        list.clear();

        param.setParam(cateId);
        showProgress();
        startThread();
    }

    /**
     * An empty msg skips the toast and keeps txtNull's existing text; the no-result view is shown
     * only when the list is empty.
     */
    private void showLoadResult(String msg) {
        loadingComplete();
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(this, msg);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                txtNull.setText(msg);
            }
            txtNull.setVisibility(View.VISIBLE);
        }

        // Only shop search entries have a search component, and its filter button is refreshed
        // after each load.
        if (searchComp != null) {
            searchComp.updateFilterBtn();
        }
    }

    @Override
    protected void onClickTitleRightImage(View v) {
        // Opens the filter screen for this item's id; the last argument is false for shop search
        // and true for other entries.
        if (!TextUtils.isEmpty(item.getType()) && "shop_seach".equals(item.getType())) {
            IntentUtils.go2ProductFilter(ProductListActivity.this, item.getId(), "", false);
        } else {
            IntentUtils.go2ProductFilter(ProductListActivity.this, item.getId(), "", true);
        }
    }

    @Override
    public void onDestroy() {
        // Bitmaps for the loaded list are recycled before the base teardown, while the grid still
        // exists.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }
}
