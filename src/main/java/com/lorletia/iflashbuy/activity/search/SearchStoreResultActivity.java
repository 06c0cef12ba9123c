/*
 * Shows store search results in a pull-to-refresh list, fetched by posting a JSON "para" to the
 * shop search endpoint. handlerCreate reads the "type" and "key" extras, binds the adapter to the
 * list field, then doPost builds param with the type and the encoded keyword and makes the first
 * request. Pulling to refresh sets currentPage back to 1 and requests again; each page with items
 * is appended and advances currentPage, while a first page with items replaces the list. Picking
 * the goods type in the title popup opens goods results, records the keyword in goods history, and
 * closes this screen.
 */
package com.lorletia.iflashbuy.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.search.SearchStoreResultAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.search.SearchResultGsonResult;
import com.lorletia.iflashbuy.entity.search.SearchResultItem;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.SharedPreferencesUtils;
import com.lorletia.iflashbuy.widget.CustomListView;
import com.lorletia.iflashbuy.widget.popupwindow.SearchPopupwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.djb.library.pullrefresh.PullToRefreshBase;
import com.djb.library.pullrefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索店铺结果页面
 *
 * @className : SearchStoreResultActivity
 */
public class SearchStoreResultActivity extends BaseActivity {

    private PullToRefreshListView storeResult;

    private Button btn_search_title;
    private TextView edt_goods_search_content;

    private TextView txtNull;
    private ImageButton bgfilter;

    private int currentType = AppConstant.GOODS;
    private String keyWord = "";
    private Context mContext;

    private SearchStoreResultAdapter searchStoreResultAdapter;
    /**
     * Holds the JSON body of the most recent request.
     */
    private JSONObject jsonObject;
    /**
     * Created only in doPost, so accessNetworkData needs doPost to have run first.
     */
    private RequestParam param;
    private int currentPage = 1;
    private int totalPage = 0;
    private ArrayList<SearchResultItem> list = new ArrayList<SearchResultItem>();

    private CustomListView.OnLoadMoreListener onLoadMoreListener = new CustomListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            accessNetworkData();
        }
    };

    @Override
    public View initContentView() {
        mContext = this;
        return LayoutInflater.from(this).inflate(R.layout.search_store_result,
                null, false);
    }

    @Override
    public void handlerCreate() {
        // Requires the launching Intent to carry extras; getExtras() returning null would throw
        // here.
        currentType = getIntent().getExtras().getInt("type");
        keyWord = getIntent().getExtras().getString("key");

        storeResult = (PullToRefreshListView) findViewById(R.id.prlv_store);
        storeResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the page number is reset; the list is cleared when a first page with items
                // arrives, so a refresh with no results keeps the old rows.
                currentPage = 1;
                accessNetworkData();
            }
        });

        txtNull = (TextView) findViewById(R.id.txt_msg_no_result);
        txtNull.setVisibility(View.GONE);

        bgfilter = (ImageButton) findViewById(R.id.bg_filter);
        // INVISIBLE hides the filter button but keeps its space in the layout.
        bgfilter.setVisibility(View.INVISIBLE);

        btn_search_title = (Button) findViewById(R.id.btn_search_title);
        btn_search_title.setOnClickListener(this);
        btn_search_title.setText(R.string.store);

        edt_goods_search_content = (TextView) findViewById(R.id.edt_goods_search_content);
        edt_goods_search_content.setText(keyWord);
        edt_goods_search_content.setOnClickListener(this);

        // The adapter keeps a reference to list, so updates are in place followed by
        // notifyDataSetChanged.
        searchStoreResultAdapter = new SearchStoreResultAdapter(mContext);

        searchStoreResultAdapter.setList(list);
        storeResult.setAdapter(searchStoreResultAdapter);
        searchStoreResultAdapter.notifyDataSetChanged();

        doPost();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search_title:
                showSearchWindow(v);
                break;
            case R.id.edt_goods_search_content:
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
        SearchPopupwindow searchPopupwindow = new SearchPopupwindow(
                SearchStoreResultActivity.this, handler, btn_search_title);
        searchPopupwindow.initPopuptWindow(v);
    }

    private void doPost() {
        param = new RequestParam();
        // Unlike the goods screen, the request type follows the "type" extra.
        param.setType(String.valueOf(currentType));
        try {
            String keyword = URLEncoder
                    .encode(keyWord, "UTF-8");
            param.setKeyword(keyword);
        } catch (Exception e) {
        }

        // The progress dialog is only shown for this first load; pull-to-refresh relies on the
        // list's own indicator.
        showProgress();

        accessNetworkData();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the extras and resets the title and search text each time the screen comes to
        // the front.
        currentType = getIntent().getExtras().getInt("type");
        keyWord = getIntent().getExtras().getString("key");

        btn_search_title.setText(R.string.store);

        edt_goods_search_content.setText(keyWord);
    }

    private void accessNetworkData() {
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(mContext, param);

        Map<String, String> map = new HashMap<String, String>();
        map.put("para", jsonObject.toString());

        // The endpoint is the server address from getIP plus a fixed shop-search path.
        String url = AppConstant.getIP() + "/iflashbuy/rest/shop/search";

        OkHttpUtils
                .post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new GenericsCallback<SearchResultGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        KLog.e(e);
                        showLoadResult();
                    }

                    @Override
                    public void onResponse(SearchResultGsonResult response, int id) {
                        try {
                            KLog.e(new Gson().toJson(response));
                            LoginUtils.checkOpr(SearchStoreResultActivity.this, response, true);
                            // A response with no items leaves list and currentPage as they were,
                            // so a later request asks for the same page.
                            if (response != null && response.getPage() != null && response.getPage().getDatas() != null && response.getPage().getDatas().getItems() != null && response.getPage().getDatas().getItems().size() > 0) {
                                int total = response.getPage().getDatas().getTotalSize();
                                // Ceiling division: a total of 45 with size 20 gives (45 + 19) /
                                // 20 = 3 pages.
                                totalPage = (total + param.getSize() - 1) / param.getSize();

                                List<SearchResultItem> datas = response.getPage().getDatas().getItems();

                                // A first-page response replaces the rows instead of adding to
                                // them.
                                if (currentPage == 1) {
                                    list.clear();
                                }
                                // 没数据时什么都不做
                                if (datas.size() > 0) {
                                    // Advances to the next page only once items have actually been
                                    // added.
                                    currentPage++;
                                    list.addAll(datas);
                                    searchStoreResultAdapter.notifyDataSetChanged();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs even when handling the response throws, so progress and refresh
                            // always end.
                            showLoadResult();
                        }
                    }
                });

    }

    private void showLoadResult() {
        dismissProgress();
        storeResult.onRefreshComplete();
        // Shows either the list or the no-result message, never both.
        if (list.size() > 0) {
            storeResult.setVisibility(View.VISIBLE);
            txtNull.setVisibility(View.GONE);
        } else {
            txtNull.setVisibility(View.VISIBLE);
            txtNull.setText("很抱歉，没有找到相关的店铺\n请看看其他店铺吧");
            storeResult.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.search_title_select:
                    search(msg.obj.toString());
                    break;
            }
            return false;
        }
    });

    /**
     * Mirrors the goods screen: an empty type is ignored, the screen finishes otherwise, and only
     * the goods type opens goods results and saves history first.
     */
    private void search(String type) {

        if (!TextUtils.isEmpty(type)) {
            if (NetworkState.isNetworkAvailable(SearchStoreResultActivity.this, true)) {
                currentType = Integer.parseInt(type);
                if (currentType == AppConstant.GOODS) {
                    IntentUtils.go2SearchGoodsRusult(SearchStoreResultActivity.this, currentType, keyWord);
                    saveSearchKeyword();
                }

            }
            finish();
        }
    }

    private void saveSearchKeyword() {

        SharedPreferencesUtils sharedPreferencesUtil = new SharedPreferencesUtils(SearchStoreResultActivity.this, "SearchHistory");

        String strKeyword = sharedPreferencesUtil.getString("SearchGoodsHistory", "");
        strKeyword = removeKeyword(strKeyword, keyWord);
        // Moves the keyword to the front of the goods history; "a\nb\n" with keyword "a" is stored
        // as "a\nb\n".
        sharedPreferencesUtil.putString("SearchGoodsHistory", keyWord + "\n" + strKeyword);
    }

    /**
     * Rebuilds the history without any entry equal to keyword, each kept entry followed by a
     * newline; i-- keeps the index on the element that shifted into the removed slot.
     */
    private String removeKeyword(String strKeyword, String keyword) {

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
