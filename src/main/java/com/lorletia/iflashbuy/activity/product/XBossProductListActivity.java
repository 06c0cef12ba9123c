/*
 * Shows a two-column, paged grid of products for the Item passed in the launching intent, with a
 * banner image above it. handlerCreate builds one RequestParam that every page request reuses,
 * sets up the views and the adapter, then fetches page 1; each later page is fetched when the grid
 * asks to load more. Each successful response appends its items to the shared list, advances
 * currentPage and uses totalPage to decide whether more can be loaded. Every outcome ends in
 * showLoadResult, which hides the progress and toggles the empty-list text.
 */
package com.lorletia.iflashbuy.activity.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.SGBaseAdapter;
import com.lorletia.iflashbuy.adapter.product.XBossProductListAdapter;
import com.lorletia.iflashbuy.component.ThemeComponent;
import com.lorletia.iflashbuy.component.product.ProductListSortComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.Theme;
import com.lorletia.iflashbuy.entity.product.ProductGsonResult;
import com.lorletia.iflashbuy.entity.product.ProductItem;
import com.lorletia.iflashbuy.entity.product.ProductPage;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * XBoss产品列表界面
 */
public class XBossProductListActivity extends BaseActivity {

    /**
     * The inner grid owned by pageGridView; initData sets its columns and adapter.
     */
    private GridView gridView;
    private PageGridView pageGridView;
    private TextView txtNull = null;
    private TextView txtXBoss = null;

    /**
     * Every product loaded so far, in page order; both the adapter and the bitmap cleanup in
     * onDestroy work on this list.
     */
    private ArrayList<ProductItem> list = null;
    private SGBaseAdapter adapter = null;
    /**
     * Built once in handlerCreate; only its page number changes between requests.
     */
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    private ThemeComponent themeComp;
    /**
     * Taken from the first response that carries a page and applied once; later pages leave it
     * alone.
     */
    private Theme theme;

    // 分页参数
    private int currentPage = 1; // 当前页面
    /**
     * Page count derived from the server's total size and recomputed on each response; it stays 0
     * until the first response arrives.
     */
    private int totalPage = 0;

    private Item item;

    @Override
    public View initContentView() {
        // The intent must carry an Item under "item.key": handlerCreate, initView and initData all
        // dereference it without a null check.
        item = (Item) this.getIntent().getExtras().getSerializable("item.key");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_xboss, null, false);
        hasBottomMenu = false;
        hasSuspendHome = true;
        return view;
    }

    @Override
    public void handlerCreate() {
        list = new ArrayList<ProductItem>();

        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.Caption);

        // Requests sort by time and use the item's name as title; only the page is set later, in
        // startThread.
        param = new RequestParam();
        param.setMethod("getProductList");
        param.setId("14-0");
        param.setSort(ProductListSortComponent.sort_type_time);
        param.setTitle(item.getName());

        // Order matters: initView fetches the grid that initData configures, and initData hands
        // the adapter the list created above, so both must run before the first request can fill
        // it.
        initView();
        setSuspendHomeMargin(getResources().getDimensionPixelSize(R.dimen.dim17),
                getResources().getDimensionPixelSize(R.dimen.dim80));
        initData();

        showProgress();

        // Loads page 1; whichever way the request ends, showLoadResult dismisses the progress
        // shown just before.
        startThread();
    }

    private void initView() {
        if (!TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle(R.string.productlist_title);
        }

        pageGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        // Reaching the end of the grid fires onLoadMoreListener, which fetches the page
        // currentPage names.
        pageGridView.setOnLoadListener(onLoadMoreListener);
        gridView = pageGridView.getGridView();

        txtNull = (TextView) findViewById(R.id.txt_null);

        themeComp = new ThemeComponent(this);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.ic_shenma_banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner is added as a header above the grid.
        pageGridView.addTopView(imageView);
        txtXBoss = (TextView) findViewById(R.id.txt_xboss);
        txtXBoss.setOnClickListener(this);
    }

    private void startThread() {
        // currentPage always names the next page to fetch, because it is advanced only after a
        // page comes back with items.
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("para", jsonObject.toString());

        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new
                GenericsCallback<ProductGsonResult>
                        (new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request adds nothing; if the list is still empty, this reveals
                        // the empty-list text.
                        showLoadResult("");
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        try {
                            LoginUtils.checkOpr(XBossProductListActivity.this, result, true);
                            if (result != null && result.getPage()
                                    != null && result.getPage().getDatas() != null) {
                                ProductPage page = result.getPage();
                                int totalSize = page.getDatas().getTotalSize();
                                // Ceiling division: with totalSize 45 and a page size of 20, (45 +
                                // 19) / 20 = 3 pages; a totalSize of 0 gives 0.
                                totalPage = (totalSize + param.getSize() - 1) / param
                                        .getSize();

                                if (theme == null) {
                                    theme = page.getTheme();
                                    themeComp.initView(theme);
                                }

                                List<ProductItem> items = page.getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    // The page counter advances before the comparison below: after
                                    // page 3 of 3, currentPage becomes 4, which exceeds totalPage,
                                    // so load-more is turned off.
                                    currentPage++;
                                    list.addAll(items);
                                    // The adapter is given the same list instance each time, so it
                                    // always shows every page loaded so far.
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();

                                    if (currentPage > totalPage) {
                                        pageGridView.setCanLoadMore(false);
                                    } else {
                                        pageGridView.setCanLoadMore(true);
                                    }
                                } else {
                                    // 没有商品！！！
                                    pageGridView.setCanLoadMore(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success and after any exception here, so the progress and
                            // the load-more footer are released on every path.
                            showLoadResult("");
                        }
                    }
                });

    }

    private void loadingComplete() {
        dismissProgress();
        pageGridView.onLoadMoreComplete();
    }

    /**
     * Hides loading, then shows the empty-list text only when nothing has been loaded. Non-empty
     * content appears as a toast when items exist, or as the empty text otherwise. With an empty
     * string, which every call here passes, only the visibility changes.
     */
    private void showLoadResult(String content) {
        loadingComplete();

        if (list.size() > 0) {
            if (!TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, content);
            }
            txtNull.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(content)) {
                txtNull.setText(content);
            }
            txtNull.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {

        // Two products per row; the adapter also receives the item's name.
        gridView.setNumColumns(2);
        adapter = new XBossProductListAdapter(this, true, item.getName());
        adapter.setList(list);
        gridView.setAdapter(adapter);
    }

    private PageGridView.OnLoadMoreListener onLoadMoreListener = new PageGridView
            .OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            startThread();
        }
    };

    @Override
    protected void onClickTitleRightButton(View view) {
        // The title-bar button opens a rules page bundled in the app's assets.
        IntentUtils.go2Browser(this, "file:///android_asset/shenma_rule.html");
    }

    @Override
    public void onDestroy() {
        // Frees the product bitmaps held by the grid and the list before the base class tears
        // down.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {
        // Only the banner label set up in initView is handled; it opens the XBoss screen for the
        // same Item, and other ids do nothing.
        if (v.getId() == R.id.txt_xboss) {
            IntentUtils.go2XBoss(this, item);
        }
    }
}
