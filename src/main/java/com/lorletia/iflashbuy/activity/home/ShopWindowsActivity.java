/*
 * Shows the shops for the Item passed in the intent as a paged list, fetching each page by POSTing
 * a JSON request built from one shared RequestParam. handlerCreate builds that RequestParam once.
 * startThread stamps the current page on it and sends it. The response handler appends shops to
 * list, advances currentPage and turns load-more on or off against totalPage. Pull-to-refresh
 * resets the paging state and the list, then calls startThread again. Every outcome ends in
 * showLoadResult, which closes the list indicators and chooses between the rows and the
 * empty-state text.
 */
package com.lorletia.iflashbuy.activity.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.shop.ShopProductAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.entity.shop.ShopItem;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.StringCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 橱窗（clientOp 1，type 24）：专柜下的店铺，每行店铺 logo、名称、关注和最多三张商品图，分页加载。
 */
public class ShopWindowsActivity extends BaseActivity {

    private CustomListView listView;
    private TextView txtNull;
    private ShopProductAdapter adapter;
    /**
     * The adapter is bound to this same list object, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<ShopItem> list = new ArrayList<ShopItem>();

    /**
     * Read once from the "item.key" extra. Its id, type and name seed every request.
     */
    private Item item;
    private RequestParam param;
    private JSONObject jsonObject;

    /**
     * currentPage is the next page to ask for. It starts at 1 and moves only after a non-empty
     * page arrives. totalPage stays 0 until a reply carries datas.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    private CustomListView.OnRefreshListener refreshListener = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without network nothing is cleared; only the refresh indicator is closed, so the
            // rows already shown stay.
            if (NetworkUtils.checkNetwork(ShopWindowsActivity.this, true)) {
                currentPage = 1;
                totalPage = 0;
                // The old rows are dropped before page 1 is requested again, so a refresh never
                // merges the old paging with the new.
                list.clear();
                adapter.notifyDataSetChanged();
                startThread();
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Attached only in onResponse, once a page shows that more remain. Each load-more asks for the
     * currentPage the last good reply left.
     */
    private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startThread();
        }
    };

    @Override
    public View initContentView() {
        hasSuspendHome = true;
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_shop_windows, null, false);
    }

    @Override
    public void handlerCreate() {
        // The extra must be present: a missing Item fails at getName on the next line.
        item = (Item) getIntent().getSerializableExtra("item.key");
        setTitle(item.getName());

        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (CustomListView) findViewById(R.id.lvw_shopwindow);
        listView.setOnRefreshListener(refreshListener);
        adapter = new ShopProductAdapter(this, item.getName());
        adapter.bindData(list);
        listView.setAdapter(adapter);

        // Built once and reused for every page; startThread only changes its page number.
        param = new RequestParam();
        param.setMethod(ApiMethods.GET_SHOP_WINDOWS);
        param.setId(item.getId());
        param.setType(item.getType());
        param.setTitle(item.getName());

        // Without network no request is sent. An empty message makes showLoadResult show the empty
        // view with its layout text unchanged.
        if (NetworkUtils.checkNetwork(this, true)) {
            showProgress();
            startThread();
        } else {
            showLoadResult("");
        }
    }

    /**
     * Sends the request for currentPage but never advances it. A failed or empty reply leaves the
     * page unchanged, so the same page is asked for on the next call.
     */
    private void startThread() {
        param.setPage(currentPage);
        // The JSON body is rebuilt on each call, so it picks up the page number set just above.
        jsonObject = RequestJSONObject.getListToPage(this, param);
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only reports the error; the paging state and the list
                        // stay as they were.
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String msg = "";
                        try {
                            Gson gson = new Gson();
                            // The reply is parsed twice. Gson gives the GsonResult handed to
                            // LoginUtils.checkOpr and used for the message, and a raw JSONObject
                            // gives the page.datas shop list.
                            GsonResult result = gson.fromJson(response, GsonResult.class);
                            LoginUtils.checkOpr(ShopWindowsActivity.this, result, true);
                            JSONObject page = new JSONObject(response).optJSONObject("page");
                            JSONObject datas = page == null ? null : page.optJSONObject("datas");
                            if (datas != null) {
                                int totalSize = datas.optInt("totalSize");
                                // Ceiling division, which needs a positive page size: totalSize 45
                                // with size 20 gives (45 + 19) / 20 = 3 pages, and totalSize 0
                                // gives 0.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                                // 店铺带自己的商品列表，按 ShopItem 解析
                                JSONArray array = datas.optJSONArray("items");
                                // A missing items array gives null, which the next check treats
                                // like an empty page.
                                List<ShopItem> items = array == null ? null : gson.<List<ShopItem>>fromJson(array.toString(),
                                        new TypeToken<List<ShopItem>>() {
                                        }.getType());
                                if (items != null && items.size() > 0) {
                                    // Example: with totalPage 3, the third page moves currentPage
                                    // to 4, and since 4 > 3 load-more is switched off.
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.bindData(list);
                                    adapter.notifyDataSetChanged();
                                    if (currentPage > totalPage) {
                                        listView.setCanLoadMore(false);
                                    } else {
                                        listView.setOnLoadListener(loadMoreListener);
                                        listView.setCanLoadMore(true);
                                    }
                                } else {
                                    // An empty page stops load-more even if totalPage says more
                                    // pages exist.
                                    listView.setCanLoadMore(false);
                                }
                            } else if (result != null) {
                                // The server message is used only when datas is absent. If result
                                // is null, msg stays empty.
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success, an empty page or any exception (an exception
                            // leaves msg empty), so the progress and list indicators always close.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /**
     * With rows on screen, a message becomes a toast and the empty view is hidden. With no rows,
     * the message replaces the empty view's text, and an empty message keeps the text it already
     * had.
     */
    private void showLoadResult(String msg) {
        dismissProgress();
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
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
        // Bitmaps are released while listView and list still hold their rows, before the base
        // class tears down.
        BitmapRecycle.recycleBitmap2ShopsProduct(listView, list);
        super.onDestroy();
    }

    /**
     * Left empty: this activity registers no views of its own for click handling.
     */
    @Override
    protected void customOnClick(View v) {

    }
}
