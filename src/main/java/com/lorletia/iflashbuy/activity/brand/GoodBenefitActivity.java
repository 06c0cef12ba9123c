/*
 * Shows a paged list of activities, each with a banner image sized to the screen, with
 * pull-to-refresh and load-more. handlerCreate reads the optional entry, builds one RequestParam
 * and, if the network check passes, starts the first request. refreshListener resets the paging
 * state and the list before requesting page 1 again, while loadMoreListener requests the next
 * page. The response handler appends items, advances currentPage and recomputes totalPage, and
 * every path ends in showLoadResult, which stops both the refresh and load-more indicators.
 */
package com.lorletia.iflashbuy.activity.brand;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.favorite.GoodBenefitAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.net.NetworkUtils;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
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
 * 好福利 / 好券无忧：活动列表，每项一张活动图和名称，点击按活动的 clientOp 跳转。
 * 由 "item.key" 打开时按该项的 id/type 取活动并以其名称为标题；不带 item（扫码活动、clientOp 31）时取全部活动。
 */
public class GoodBenefitActivity extends BaseActivity {

    private CustomListView listView;
    private TextView txtNull;
    private GoodBenefitAdapter adapter;
    /**
     * Shared with the adapter; refresh clears it in place rather than replacing it, so the adapter
     * keeps the same reference.
     */
    private List<Item> list = new ArrayList<Item>();

    private Item item;
    private RequestParam param;
    private JSONObject jsonObject;

    /**
     * Next page to request; advanced only when a page returns items.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    private CustomListView.OnRefreshListener refreshListener = new CustomListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Without network the refresh header is closed at once and the list and paging state
            // are left as they are.
            if (NetworkUtils.checkNetwork(GoodBenefitActivity.this, true)) {
                // 下拉刷新从第一页重新取
                currentPage = 1;
                totalPage = 0;
                list.clear();
                // The adapter is notified right after clearing, so the list shows empty while the
                // new first page loads.
                adapter.notifyDataSetChanged();
                startThread();
            } else {
                listView.onRefreshComplete();
            }
        }
    };

    private CustomListView.OnLoadMoreListener loadMoreListener = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startThread();
        }
    };

    @Override
    public View initContentView() {
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_good_benefit, null, false);
    }

    @Override
    public void handlerCreate() {
        // Extras may be null when the page is opened without any; item then stays null and the
        // request carries no id or type.
        if (getIntent().getExtras() != null) {
            item = (Item) getIntent().getExtras().getSerializable("item.key");
        }
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle("好券无忧");
        }

        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (CustomListView) findViewById(R.id.lvw_good_benefit);
        listView.setOnRefreshListener(refreshListener);

        // 活动图宽为屏幕宽减两边间距，宽高比 5:2
        int padding = getResources().getDimensionPixelSize(R.dimen.listview_padding) * 2;
        // E.g. on a 1080 px screen with a 30 px padding dimension: width 1080 - 60 = 1020, height
        // (int)(1020 * 0.4) = 408.
        int width = getResources().getDisplayMetrics().widthPixels - padding;
        int height = (int) (width * 0.4);
        adapter = new GoodBenefitAdapter(this, width, height);
        adapter.setList(list);
        listView.setAdapter(adapter);

        param = new RequestParam();
        // One param object serves all pages; only the page number changes in startThread.
        param.setMethod(ApiMethods.GET_ACTIVITYS);
        if (item != null) {
            param.setId(item.getId());
            param.setType(item.getType());
            param.setTitle(item.getName());
        }

        if (NetworkUtils.checkNetwork(this, true)) {
            showProgress();
            startThread();
        } else {
            // Without network no request is made; an empty message only closes the indicators and
            // shows the empty-state view with its default text.
            showLoadResult("");
        }
    }

    private void startThread() {
        // The page is set before building the JSON, which is built from the param at call time.
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(GsonResult result, int id) {
                        try {
                            LoginUtils.checkOpr(GoodBenefitActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                int totalSize = result.getPage().getDatas().getTotalSize();
                                // Ceiling division, e.g. 21 activities with a page size of 10
                                // gives (21 + 9) / 10 = 3 pages.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                                List<Item> items = result.getPage().getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                    // currentPage now names the next page, so a value above
                                    // totalPage means the last page has been loaded.
                                    if (currentPage > totalPage) {
                                        listView.setCanLoadMore(false);
                                    } else {
                                        // The load-more listener is attached here rather than in
                                        // handlerCreate, so the list only offers load-more once a
                                        // response has shown that a further page exists.
                                        listView.setOnLoadListener(loadMoreListener);
                                        listView.setCanLoadMore(true);
                                    }
                                } else {
                                    // An empty page disables load-more regardless of totalPage.
                                    listView.setCanLoadMore(false);
                                }
                            } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                                showLoadResult(result.getMessage());
                                // Returning here skips the second showLoadResult call below; the
                                // server message becomes a toast or the empty-state text.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached after success, an empty response or an exception; the empty
                        // message only stops the indicators and toggles the empty view.
                        showLoadResult("");
                    }
                });
    }

    /** 停止加载；有数据时以 Toast 提示，无数据时显示在空白提示上 */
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
    protected void customOnClick(View v) {

    }
}
