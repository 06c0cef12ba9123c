/*
 * Pages through the products of one platform money activity in a two-column grid by posting
 * GET_ACTIVITY_PRODUCTS with the intent's activityId and currentPage. handlerCreate requests the
 * first page under a progress dialog, and the PageGridView's load-more listener requests each
 * later one. Each non-empty response is appended to the list shared with the adapter, advances
 * currentPage and keeps load-more enabled while currentPage <= totalPage. Success, empty and
 * failure paths all end in showLoadResult, which clears progress and load-more and shows any
 * message as a toast or as the empty text.
 */
package com.lorletia.iflashbuy.activity.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.PageGridView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 平台红包（平台钱包）活动的商品列表：扫到进行中的平台红包活动，或 clientOp 24 的入口打开，
 * 列出活动 activityId 中可用红包的商品，两列分页显示。
 */
public class PlatformMoneyProductListActivity extends BaseActivity {

    private GridView gridView;
    private PageGridView pageGridView;
    private TextView txtNull;

    private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
    private ProductListAdapter adapter;
    private RequestParam param;
    /**
     * Rebuilt by startThread for every request from param and the current page.
     */
    private JSONObject jsonObject;

    // 分页参数
    private int currentPage = 1;
    private int totalPage = 0;

    /**
     * Read as an int, so the sender must put an int; a missing extra leaves 0.
     */
    private int activityId; // 平台红包活动id

    @Override
    public View initContentView() {
        // The sender puts activityId as an int.
        activityId = getIntent().getIntExtra("activityId", 0);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_platform_money_productlist, null, false);
        hasBottomMenu = false;
        hasSuspendHome = true;
        return view;
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.productlist_title);

        param = new RequestParam();
        param.setMethod(ApiMethods.GET_ACTIVITY_PRODUCTS);
        // Converted to a string for the request id, so a missing extra is sent as "0".
        param.setId(String.valueOf(activityId));

        initView();
        showProgress();
        startThread();
    }

    private void initView() {
        pageGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        pageGridView.setOnLoadListener(onLoadMoreListener);
        // The grid sits inside PageGridView: columns and adapter go on the inner GridView, while
        // load-more state is set on the wrapper.
        gridView = pageGridView.getGridView();
        txtNull = (TextView) findViewById(R.id.txt_null);

        gridView.setNumColumns(2);
        adapter = new ProductListAdapter(this, true, getString(R.string.productlist_title));
        adapter.setList(list);
        gridView.setAdapter(adapter);
    }

    private void startThread() {
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(PlatformMoneyProductListActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                ProductPage page = result.getPage();
                                int totalSize = page.getDatas().getTotalSize();
                                // Ceiling division: with totalSize 41 and a page size of 20, (41 +
                                // 19) / 20 gives 3 pages; a totalSize of 0 gives 0.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();

                                List<ProductItem> items = page.getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    // With 3 pages, loading page 3 raises currentPage to 4, and 4
                                    // <= 3 is false, so load-more turns off.
                                    pageGridView.setCanLoadMore(currentPage <= totalPage);
                                } else {
                                    // An empty page ends loading even when totalPage suggests
                                    // more.
                                    pageGridView.setCanLoadMore(false);
                                }
                            } else if (result != null) {
                                // The server message is used only when the page data is missing.
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when parsing throws, so the progress and load-more states
                            // are always cleared; msg is then "".
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /**
     * As a field initializer it is built when the activity is constructed, so it is non-null by
     * the time initView registers it.
     */
    private PageGridView.OnLoadMoreListener onLoadMoreListener = new PageGridView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startThread();
        }
    };

    /**
     * Shared by the success and failure paths through showLoadResult, and safe to call after
     * load-more requests, which start without a progress dialog.
     */
    private void loadingComplete() {
        dismissProgress();
        pageGridView.onLoadMoreComplete();
    }

    /**
     * 有数据时以Toast提示消息，无数据时在界面提示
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
    }

    @Override
    public void onDestroy() {
        // Bitmap cleanup runs before super.onDestroy, while gridView and list still hold their
        // items.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {
    }
}
