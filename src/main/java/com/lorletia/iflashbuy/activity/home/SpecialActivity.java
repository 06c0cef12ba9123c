/*
 * Shows a theme page: a ThemeView header above a two-column grid of the theme's products, loaded
 * page by page. handlerCreate builds one RequestParam from the intent's Item and sends the first
 * request straight away. startThread sends the current page, and GenericsCallback parses the reply
 * into a ProductGsonResult. The first reply that carries a theme fills the header. Each non-empty
 * page is appended to list, advances currentPage and sets whether more can load. The header's
 * video taps come back as messages to handleMessage.
 */
package com.lorletia.iflashbuy.activity.home;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
import com.lorletia.iflashbuy.component.ThemeView;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
import com.lorletia.iflashbuy.request.ApiMethods;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.BitmapRecycle;
import com.lorletia.iflashbuy.utils.IntentUtils;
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
 * 专题（clientOp 1，type 29）：专题图、视频和起止日期在上，专题商品两列分页显示。
 * 点专题视频时 ThemeView 把视频交给 baseHandler：dowm_video 先下载再播放，play_video 直接播放本地文件。
 */
public class SpecialActivity extends BaseActivity {

    /**
     * pageGridView wraps the grid and its load-more footer; gridView is the inner GridView it
     * exposes.
     */
    private PageGridView pageGridView;
    private GridView gridView;
    private TextView txtNull;
    private ThemeView themeView;

    /**
     * Shared with the adapter through setList, so changes here need notifyDataSetChanged.
     */
    private ArrayList<ProductItem> list = new ArrayList<ProductItem>();
    private ProductListAdapter adapter;

    private Item item;
    /**
     * Stays null until the first reply that carries a theme; after that, later theme data is
     * ignored.
     */
    private Theme theme;
    private RequestParam param;
    private JSONObject jsonObject;

    /**
     * currentPage is the next page to request and moves only when a page brings items. totalPage
     * is 0 until a reply carries datas.
     */
    private int currentPage = 1;
    private int totalPage = 0;

    @Override
    public View initContentView() {
        hasSuspendHome = true;
        hasSuspendShopCar = true;
        return LayoutInflater.from(this).inflate(R.layout.activity_special, null, false);
    }

    @Override
    public void handlerCreate() {
        // The Item must come in under "item.key"; its id, type and name feed every request.
        item = (Item) getIntent().getSerializableExtra("item.key");
        // An empty name falls back to a title resource, but the adapter below still receives the
        // raw name.
        if (!TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle(R.string.txt_theme_title);
        }

        txtNull = (TextView) findViewById(R.id.txt_null);
        pageGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        // Registered once up front. Each load-more calls startThread with the currentPage left by
        // the last non-empty reply.
        pageGridView.setOnLoadListener(new PageGridView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                startThread();
            }
        });
        gridView = pageGridView.getGridView();
        gridView.setNumColumns(2);

        // 专题内容在商品之上
        themeView = new ThemeView(this, baseHandler);
        // The header is added before any data arrives and shows nothing until onResponse binds a
        // theme.
        pageGridView.addTopView(themeView.getView());

        adapter = new ProductListAdapter(this, true, item.getName());
        adapter.setList(list);
        gridView.setAdapter(adapter);

        // Built once and reused for every page; only the page number changes in startThread.
        param = new RequestParam();
        param.setMethod(ApiMethods.GET_THEME_PRODUCTS);
        param.setId(item.getId());
        param.setType(item.getType());
        param.setTitle(item.getName());

        // The first request goes out without a network check; a failure reaches onError and shows
        // the network error text.
        showProgress();
        startThread();
    }

    /**
     * Sends the request for currentPage without advancing it. Only a reply with items moves the
     * page, so a failed page is asked for again next time.
     */
    private void startThread() {
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build()
                .execute(new GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures only report the error; paging state and the list are untouched.
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        String msg = "";
                        try {
                            LoginUtils.checkOpr(SpecialActivity.this, result, true);
                            // Checks the reply for null before using it. A reply without a page
                            // contributes only its message, if it has one.
                            if (result != null && result.getPage() != null) {
                                ProductPage page = result.getPage();
                                // 专题信息只取第一次带回的
                                if (theme == null && page.getTheme() != null) {
                                    theme = page.getTheme();
                                    themeView.bind(theme);
                                }
                                if (page.getDatas() != null) {
                                    int totalSize = page.getDatas().getTotalSize();
                                    // Ceiling division, which needs a positive page size:
                                    // totalSize 21 with size 10 gives (21 + 9) / 10 = 3 pages.
                                    totalPage = (totalSize + param.getSize() - 1) / param.getSize();
                                    List<ProductItem> items = page.getDatas().getItems();
                                    if (items != null && items.size() > 0) {
                                        currentPage++;
                                        list.addAll(items);
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                        // Example: after page 3 of 3, currentPage is 4, so 4 <= 3
                                        // is false and load-more turns off.
                                        pageGridView.setCanLoadMore(currentPage <= totalPage);
                                    } else {
                                        // An empty page stops load-more. A page with no datas at
                                        // all changes nothing and leaves msg empty.
                                        pageGridView.setCanLoadMore(false);
                                    }
                                }
                            } else if (result != null && result.getMessage() != null) {
                                msg = result.getMessage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Always runs, even after an exception, so the progress dialog and
                            // footer close.
                            showLoadResult(msg);
                        }
                    }
                });
    }

    /**
     * Handles the two video messages and passes every other message to the base class. msg.obj
     * carries the video as an object read with toString.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case R.id.dowm_video:
                // 本地没有视频：下载（带进度），下载完成后打开
                if (msg.obj != null) {
                    themeView.playVideo(msg.obj.toString());
                }
                // Returns true even when obj is null, so the message is consumed without any
                // action.
                return true;
            case R.id.play_video:
                // 视频已在本地：直接播放
                if (msg.obj != null) {
                    IntentUtils.go2Vedio(this, msg.obj.toString());
                }
                // Consumed whether or not a path came with it.
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    /**
     * Unlike a refreshable list, only the load-more footer and the progress dialog need closing
     * here. The empty view gets the message only when no products are shown.
     */
    private void showLoadResult(String msg) {
        dismissProgress();
        pageGridView.onLoadMoreComplete();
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
        // Bitmaps in the grid rows are released while gridView and list still hold them, before
        // the base class tears down.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    /**
     * Left empty: no views here are registered for click handling.
     */
    @Override
    protected void customOnClick(View v) {

    }
}
