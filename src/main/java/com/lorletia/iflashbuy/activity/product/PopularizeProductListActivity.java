/*
 * Shows a paged list of promoted products under a filter and sort component, and fetches each page
 * by posting a page request to the shared post URL. The component's choices arrive as messages on
 * handler, which writes the sort or the category into the one RequestParam and calls reload.
 * Pull-to-refresh, reload and load-more all end in startThread, which sends the current page. The
 * shared state is list (bound to the adapter), currentPage, totalPage and requestSeq. Every
 * restart from page one bumps requestSeq, so callbacks from earlier requests are dropped, and each
 * request that gets through ends in showLoadResult.
 */
package com.lorletia.iflashbuy.activity.product;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.PopularizeProductAdapter;
import com.lorletia.iflashbuy.component.product.PopularizeComponent;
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
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 推广的商品页：推广组件（分类、价格、销量、佣金）在上，推广商品分页列表在下。
 * 排序的值作为 sort 发送，分类id作为 param 发送（"0" 为全部分类）。
 */
public class PopularizeProductListActivity extends BaseActivity {

    private CustomListView listView;
    private TextView txtNull;
    private PopularizeComponent popularizeComp;

    private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
    private PopularizeProductAdapter adapter;
    /**
     * One RequestParam is reused for every request. Method, title and sort are set once in
     * handlerCreate; sort, param and page are overwritten later, so each request carries the
     * latest selection.
     */
    private RequestParam param;
    private JSONObject jsonObject;

    // 分页参数
    private int currentPage = 1;
    /**
     * Page count taken from the last response's total size; it is 0 until the first page arrives
     * and after every reset.
     */
    private int totalPage = 0;
    // 每次从第一页重新加载时递增，用于忽略之前请求的返回
    private int requestSeq = 0;

    /**
     * 推广组件的选择：handler_type_sort 带排序值，handler_type_filter 带分类id，都从第一页重新加载
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.handler_type_sort:
                    // A message with a null obj changes nothing and starts no request.
                    if (msg.obj != null) {
                        param.setSort(msg.obj.toString());
                        reload();
                    }
                    break;
                case R.id.handler_type_filter:
                    if (msg.obj != null) {
                        param.setParam(msg.obj.toString());
                        reload();
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which this plain
            // Handler leaves empty.
            return false;
        }
    });

    private CustomListView.OnRefreshListener onRefreshListener = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Same reset as reload, except that the scroll position and load-more are left alone
            // and no progress dialog is shown.
            requestSeq++;
            currentPage = 1;
            totalPage = 0;
            list.clear();
            adapter.notifyDataSetChanged();
            startThread();
        }
    };

    private CustomListView.OnLoadMoreListener onLoadMoreListener = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Does not bump requestSeq, so if a reload starts before this page returns, the page's
            // response fails the seq check and is ignored.
            startThread();
        }
    };

    @Override
    public View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_popularize_productlist, null, false);
        // These flags are set before the view is returned, for BaseActivity to read.
        hasBottomMenu = false;
        hasSuspendHome = true;
        return view;
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.popularize_title);

        param = new RequestParam();
        param.setMethod(ApiMethods.GET_POP_PRODUCTS);
        param.setTitle(getString(R.string.popularize_title));
        // 分类为默认排序，与推广组件初始选中的一致
        param.setSort(PopularizeComponent.sort_type_category);

        // initView must run before startThread, because the response callback uses listView and
        // adapter.
        initView();
        showProgress();
        startThread();
    }

    private void initView() {
        FrameLayout flytSort = (FrameLayout) findViewById(R.id.flyt_popularize_sort);
        popularizeComp = new PopularizeComponent(this, handler);
        flytSort.addView(popularizeComp.getView());

        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (CustomListView) findViewById(R.id.lvw_products);
        listView.setOnRefreshListener(onRefreshListener);
        listView.setOnLoadListener(onLoadMoreListener);

        adapter = new PopularizeProductAdapter(this, getString(R.string.popularize_title));
        adapter.bindData(list);
        listView.setAdapter(adapter);
    }

    /**
     * 排序或分类改变后，清空列表从第一页开始请求
     */
    private void reload() {
        // Bumping the sequence first makes any in-flight response for the old sort or category
        // fail its seq check, so stale items never join the new list.
        requestSeq++;
        currentPage = 1;
        totalPage = 0;
        list.clear();
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        // Load-more stays off until the first new page decides it, so a load-more gesture cannot
        // send a second page-1 request before the first one returns.
        listView.setCanLoadMore(false);
        showProgress();
        startThread();
    }

    private void startThread() {
        // currentPage advances only after a non-empty page arrives
        param.setPage(currentPage);
        // The sequence at send time. Both callbacks compare it with requestSeq and return early if
        // a reload or refresh has happened since.
        final int seq = requestSeq;
        jsonObject = RequestJSONObject.getListToPage(this, param);
        OkHttpUtils.post().url(AppConstant.getPostUrl()).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // Stays empty unless the server returns no page data, so a normal page,
                        // even an empty one, shows no message.
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(PopularizeProductListActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                ProductPage page = result.getPage();
                                int totalSize = page.getDatas().getTotalSize();
                                // Ceiling division: 45 items at a page size of 20 give (45 + 19) /
                                // 20 = 3 pages.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                                List<ProductItem> items = page.getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.notifyDataSetChanged();
                                    // After page 3 of 3, currentPage becomes 4; 4 <= 3 is false,
                                    // so load-more turns off.
                                    listView.setCanLoadMore(currentPage <= totalPage);
                                } else {
                                    // An empty page stops load-more even if totalPage says more
                                    // pages remain.
                                    listView.setCanLoadMore(false);
                                }
                            } else if (result != null) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            showLoadResult(msg);
                        }
                    }
                });
    }

    private void loadingComplete() {
        dismissProgress();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
    }

    /**
     * 有数据时以Toast提示消息，无数据时在界面提示
     */
    private void showLoadResult(String msg) {
        loadingComplete();
        // With rows on screen a message is only toasted. With no rows, txtNull shows the message,
        // or keeps its current text when the message is empty.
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
        // Bitmaps held by the list's rows are recycled before the base class tears down.
        BitmapRecycle.recycleBitmap2ProductList(listView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {
    }
}
