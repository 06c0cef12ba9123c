/*
 * Shows a paged, two-column grid of products fetched from the server for the entry passed in the
 * intent. handlerCreate reads the entry, wires the grid and adapter to the shared list, builds one
 * RequestParam and makes the first request, and each load-more event calls startThread again with
 * that same param. The response callback appends each non-empty page to list, advances currentPage
 * and recomputes totalPage. Every outcome ends in showLoadResult, which hides the progress and
 * picks a toast or the empty-state text depending on whether list already holds items.
 */
package com.lorletia.iflashbuy.activity.brand;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.brand.ChoiceBrandAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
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
 * 品牌精选（clientOp 30）：按 "item.key" 的 id/type 取商品，两列分页显示，标题为该项名称。
 */
public class ChoiceBrandActivity extends BaseActivity {

    private PageGridView pageGridView;
    private GridView gridView;
    private TextView txtNull;

    /**
     * Single list instance shared with the adapter; pages are appended to it, never replaced, and
     * onDestroy hands it to the bitmap recycler.
     */
    private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
    private ChoiceBrandAdapter adapter;

    private Item item;
    private RequestParam param;
    private JSONObject jsonObject;

    /**
     * Next page to request, starting at 1; it only advances after a page returns items, so a
     * failed or empty response re-requests the same page on the next load-more.
     */
    private int currentPage = 1;
    /**
     * Page count derived from the server's total size; 0 until the first response arrives.
     */
    private int totalPage = 0;

    @Override
    public View initContentView() {
        hasSuspendHome = true;
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_choice_brand, null, false);
    }

    @Override
    public void handlerCreate() {
        // The entry may be absent; every use of item below checks for null, falling back to a
        // default title and an empty name for the adapter.
        item = (Item) getIntent().getSerializableExtra("item.key");
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle("品牌精选");
        }

        txtNull = (TextView) findViewById(R.id.txt_null);
        pageGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        pageGridView.setOnLoadListener(new PageGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                startThread();
            }
        });
        gridView = pageGridView.getGridView();
        gridView.setNumColumns(2);

        adapter = new ChoiceBrandAdapter(this, true, item == null ? "" : item.getName());
        adapter.setList(list);
        gridView.setAdapter(adapter);

        // The same param object is reused for every page; only its page number changes in
        // startThread, so the id, type and title set here persist across loads.
        param = new RequestParam();
        param.setMethod(ApiMethods.GET_PRODUCT_LIST);
        if (item != null) {
            param.setId(item.getId());
            param.setType(item.getType());
            param.setTitle(item.getName());
        }

        showProgress();
        startThread();
    }

    private void startThread() {
        // The page must be set before the JSON is built, because getListToPage reads the param at
        // this moment.
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(ChoiceBrandActivity.this, result, true);
                            // Each level of the nested page result is guarded; a response without
                            // page data falls through and uses its message, if any, as the text
                            // for showLoadResult.
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                int totalSize = result.getPage().getDatas().getTotalSize();
                                // Ceiling division: e.g. 45 items with a page size of 20 gives (45
                                // + 19) / 20 = 3 pages.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                                List<ProductItem> items = result.getPage().getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    // After a successful load currentPage already points at the
                                    // next page, so with 3 pages, loading page 3 leaves
                                    // currentPage at 4 and disables load-more.
                                    pageGridView.setCanLoadMore(currentPage <= totalPage);
                                } else {
                                    // An empty page stops further loading even if totalPage says
                                    // more pages remain.
                                    pageGridView.setCanLoadMore(false);
                                }
                            } else if (result != null && result.getMessage() != null) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, including exceptions from checkOpr or parsing,
                            // so the progress and load-more indicators are always stopped; msg
                            // stays empty unless the server supplied one.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    private void showLoadResult(String msg) {
        dismissProgress();
        pageGridView.onLoadMoreComplete();
        // With items already on screen the message goes to a toast and the grid stays; with none,
        // the message replaces the empty-state text, which otherwise keeps its layout default.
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
        // Recycling runs before super.onDestroy, while the grid and list still hold the product
        // views and data.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {

    }
}
