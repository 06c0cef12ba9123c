/*
 * Shows goods search results in a paged two-column grid, fetched by posting a JSON "para" built
 * from one shared RequestParam. handlerCreate reads the "type" and "key" extras and wires the
 * views, then initData binds the adapter to the list field before the first startThread call. Each
 * non-empty response appends to list, advances currentPage and turns load-more on or off against
 * totalPage. A sort message on handler and a filter result in onActivityResult both reset paging
 * and the list, then request again with the same param. Picking a non-goods type in the title
 * popup opens store results, records the keyword in store history, and closes this screen.
 */
package com.lorletia.iflashbuy.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.component.product.ProductListSortComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.constants.ResultConstant;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.widget.PageGridView;
import com.lorletia.iflashbuy.widget.popupwindow.SearchPopupwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索商品结果页
 *
 * @className : SearchGoodsResultActivity
 */
public class SearchGoodsResultActivity extends BaseActivity {

    private Button btn_search_title;
    private TextView edt_goods_search_content;

    private ProductListAdapter adapter;
    private TextView txtNull;
    private ProductListSortComponent sortComp;
    private ImageButton bgfilter;

    /**
     * Overwritten from the "type" extra; showLoadResult only sets the empty-result text when this
     * equals GOODS, and search() uses it to choose a redirect.
     */
    private int currentType = AppConstant.GOODS;
    private String keyWord = "";
    private Context mContext;

    /**
     * The same instance serves every request, so keyword, sort and filter values set on it carry
     * over to every later page and re-query.
     */
    private RequestParam param = null;
    /**
     * One-based number of the next page to request; it only advances after a page with items
     * arrives.
     */
    private int currentPage = 1;
    private int totalPage = 0;
    /**
     * Single backing list shared with the adapter: pages are appended to it and it is cleared in
     * place on a re-sort or re-filter.
     */
    private ArrayList<ProductItem> list = new ArrayList<>();

    private PageGridView mPullRefreshGridView;
    private GridView gridView;


    @Override
    public View initContentView() {
        hasSuspendHome = true;
        mContext = this;
        return LayoutInflater.from(this).inflate(R.layout.search_goods_result, null, false);
    }

    @Override
    public void handlerCreate() {
        param = new RequestParam();
        param.setMethod("getAllSearch");
        // The request type is always goods here, whatever "type" extra the screen was opened with.
        param.setType(AppConstant.GOODS + "");
        // Requires the launching Intent to carry extras; getExtras() returning null would throw
        // here.
        currentType = getIntent().getExtras().getInt("type");
        keyWord = getIntent().getExtras().getString("key");

        // The handler passed in is the one whose handler_type_sort case resets paging and
        // re-sorts.
        sortComp = new ProductListSortComponent(this, handler, ProductListSortComponent.sort_type_link, ProductListSortComponent.TitleType.SEARCH_LIST);

        mPullRefreshGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        // Scrolling to the end asks for currentPage through startThread.
        mPullRefreshGridView.setOnLoadListener(onLoadMoreListener);
        gridView = mPullRefreshGridView.getGridView();

        bgfilter = (ImageButton) findViewById(R.id.bg_filter);
        bgfilter.setOnClickListener(this);
        bgfilter.setVisibility(View.VISIBLE);

        txtNull = (TextView) findViewById(R.id.txt_msg_no_result);
        txtNull.setVisibility(View.GONE);

        btn_search_title = (Button) findViewById(R.id.btn_search_title);
        btn_search_title.setOnClickListener(this);
        btn_search_title.setText(R.string.goods);

        edt_goods_search_content = (TextView) findViewById(R.id.edt_goods_search_content);
        edt_goods_search_content.setText(keyWord);
        edt_goods_search_content.setOnClickListener(this);
        // initData must run before startThread because the response callback writes into adapter
        // and gridView.
        initData();
        showProgress();
        startThread();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search_title:
                showSearchWindow(v);
                break;
            case R.id.bg_filter:
                IntentUtils.go2ProductFilter(this, "", keyWord, true);
                break;
            case R.id.edt_goods_search_content:
                // Returning to the search input replaces this screen instead of stacking on it.
                IntentUtils.go2Search(mContext, currentType, keyWord);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void customOnClick(View v) {
    }

    private void showSearchWindow(View v) {
        SearchPopupwindow searchPopupwindow = new SearchPopupwindow(SearchGoodsResultActivity.this, handler, btn_search_title);
        searchPopupwindow.initPopuptWindow(v);
    }

    private void initData() {

        int spacing = getResources().getDimensionPixelSize(R.dimen.listview_spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setHorizontalSpacing(spacing);
        gridView.setNumColumns(2);
        gridView.setPadding(spacing, spacing, spacing, spacing);

        adapter = new ProductListAdapter(this, true, keyWord);
        // The adapter keeps the list reference, so later addAll calls only need
        // notifyDataSetChanged.
        adapter.setList(list);
        gridView.setAdapter(adapter);
    }


    private void startThread() {
        // Marks the sort bar as loading; loadingComplete clears it on both success and error.
        sortComp.setLoad(true);
        param.setPage(currentPage);

        try {
            // The keyword is URL-encoded as UTF-8 before it goes into the JSON; if encoding
            // throws, param keeps whatever keyword it had.
            String keyword = URLEncoder.encode(keyWord, "UTF-8");
            param.setKeyword(keyword);
        } catch (Exception e) {
        }

        JSONObject json = RequestJSONObject.getListToPage(this, param);

        Map<String, String> map = new HashMap<String, String>();
        map.put("para", json.toString());

        String url = AppConstant.getPostUrl();

        OkHttpUtils
                .post()
                .url(url)
                .addParams("para", json.toString())
                .build()
                .execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure paging is unchanged, so the next load-more retries the same
                        // page.
                        showLoadResult();
                    }

                    @Override
                    public void onResponse(ProductGsonResult response, int id) {
                        try {
                            LoginUtils.checkOpr(SearchGoodsResultActivity.this, response, true);
                            if (response != null && response.getPage() != null && response.getPage().getDatas() != null) {
                                ProductPage page = response.getPage();
                                int totalSize = page.getDatas().getTotalSize();
                                // Ceiling division for the page count: totalSize 45 with size 20
                                // gives (45 + 19) / 20 = 3. A size of zero would throw and be
                                // caught below.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();

                                List<ProductItem> datas = page.getDatas().getItems();
                                if (datas != null && datas.size() > 0) {
                                    // currentPage now names the next page: after page 3 of 3 it
                                    // becomes 4, which exceeds totalPage and disables load-more.
                                    currentPage++;
                                    if (currentPage > totalPage) {
                                        mPullRefreshGridView.setCanLoadMore(false);
                                    } else {
                                        mPullRefreshGridView.setCanLoadMore(true);
                                    }
                                    list.addAll(datas);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty page stops load-more without advancing currentPage.
                                    mPullRefreshGridView.setCanLoadMore(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when handling the response throws, so the progress and
                            // load-more states always end.
                            showLoadResult();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //筛选结果
        switch (requestCode) {
            case ResultConstant.RESULT_TYPE_FILTER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String filterParam = data.getStringExtra("param");
                    // Resets paging and empties the grid before the filtered query, so old and new
                    // results never mix.
                    currentPage = 1;
                    totalPage = 0;
                    gridView.setSelection(0);
                    list.clear();
                    adapter.setList(list);
                    mPullRefreshGridView.setCanLoadMore(false);
                    adapter.notifyDataSetChanged();

                    // Only the filter part changes; the keyword and any earlier sort stay on
                    // param.
                    param.setParam(filterParam);
                    showProgress();
                    startThread();
                }
                break;
            default:
                break;
        }
    }


    private PageGridView.OnLoadMoreListener onLoadMoreListener = new PageGridView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            startThread();
        }
    };


    /**
     * Ends all three loading indicators that startThread and the callers turned on.
     */
    private void loadingComplete() {
        dismissProgress();
        mPullRefreshGridView.onLoadMoreComplete();
        sortComp.setLoad(false);
    }

    private void showLoadResult() {
        loadingComplete();
        // The message text is only set for the goods type; for other types the view is shown with
        // its existing text.
        if (list.size() <= 0) {
            txtNull.setVisibility(View.VISIBLE);
            if (currentType == AppConstant.GOODS) {
                txtNull.setText("很抱歉，没有找到相关的商品\n请看看其他商品吧");
            }
        } else {
            txtNull.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                // Same reset as the filter path, but the adapter is refreshed through
                // updateListView.
                case R.id.handler_type_sort:
                    currentPage = 1;
                    totalPage = 0;
                    gridView.setSelection(0);
                    list.clear();
                    mPullRefreshGridView.setCanLoadMore(false);
                    adapter.updateListView(list);

                    // msg.obj must be non-null; its string form becomes the sort value.
                    String sort = msg.obj.toString();
                    param.setSort(sort);
                    showProgress();
                    startThread();
                    break;
                case R.id.search_title_select:
                    search(msg.obj.toString());
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * An empty type is ignored. Otherwise the screen always finishes: with the network up and a
     * non-goods type it first opens store results, and a goods type or no network just closes it.
     */
    private void search(String type) {
        if (!TextUtils.isEmpty(type)) {
            if (NetworkState.isNetworkAvailable(SearchGoodsResultActivity.this, true)) {
                // A non-numeric type throws NumberFormatException here.
                currentType = Integer.parseInt(type);
                if (currentType != AppConstant.GOODS) {
                    IntentUtils.go2SearchStoreRusult(SearchGoodsResultActivity.this, currentType, keyWord);
                    saveSearchKeyword();
                }
            }
            finish();
        }
    }

    private void saveSearchKeyword() {

        SharedPreferencesUtils sharedPreferencesUtil = new SharedPreferencesUtils(SearchGoodsResultActivity.this, "SearchHistory");

        String strKeyword = sharedPreferencesUtil.getString("SearchStoreHistory", "");
        strKeyword = removeKeyword(strKeyword, keyWord);
        // Moves the keyword to the front of the newline-separated history: "a\nb\n" with keyword
        // "b" is stored as "b\na\n".
        sharedPreferencesUtil.putString("SearchStoreHistory", keyWord + "\n" + strKeyword);
    }

    private String removeKeyword(String strKeyword, String keyword) {

        // Splits the history on newlines and rebuilds it from every entry not equal to keyword,
        // each followed by a newline; i-- keeps the index on the element that shifted into the
        // removed slot.
        String[] entries = strKeyword.split("\n");
        List<String> keywordlist = new ArrayList<String>(Arrays.asList(entries));
        String remaining = "";

        for (int i = 0; i < keywordlist.size(); i++) {
            if (keyword.equals(keywordlist.get(i))) {
                keywordlist.remove(i);
                i--;
            } else {
                remaining = remaining + keywordlist.get(i) + "\n";
            }
        }
        return remaining;
    }


}
