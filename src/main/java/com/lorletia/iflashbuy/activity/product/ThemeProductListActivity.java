/*
 * Shows a theme's products in a two-column paged grid below a top view. item, read from the intent
 * extra "item.key", supplies the id, type and name for the request. handlerCreate builds one
 * RequestParam, then initView and initData build the grid and its adapter through the overridable
 * layoutId, topView and createAdapter. startThread posts one page request, and load-more calls it
 * again for the next page. The first successful response also fills the theme component, and each
 * response ends in showLoadResult.
 */
package com.lorletia.iflashbuy.activity.product;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.product.ProductListAdapter;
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
 * 主题商品列表（clientOp 2，type 23）：主题图片/视频/日期在上，商品两列分页显示。
 * 神马商品列表（ShenmaProductListActivity）换用自己的布局、顶部视图和适配器。
 */
public class ThemeProductListActivity extends BaseActivity {

    private GridView gridView;
    private PageGridView pageGridView;
    private TextView txtNull = null;

    /**
     * Created in handlerCreate, so it is null until then; subclass adapters bind to it inside
     * createAdapter.
     */
    protected ArrayList<ProductItem> list = null;
    private ProductListAdapter adapter = null;
    private RequestParam param = null;
    private JSONObject jsonObject = null;
    private ThemeComponent themeComp;
    private Theme theme;

    // 分页参数
    private int currentPage = 1;
    private int totalPage = 0;

    protected Item item;

    @Override
    public View initContentView() {
        // getExtras() is used without a null check, so the launching intent must carry an extras
        // bundle with item.key. This runs before handlerCreate, which reads item's id, type and
        // name.
        item = (Item) this.getIntent().getExtras().getSerializable("item.key");
        View view = LayoutInflater.from(this).inflate(layoutId(), null, false);
        hasBottomMenu = false;
        hasSuspendHome = true;
        hasSuspendShopCar = true;
        return view;
    }

    @Override
    public void handlerCreate() {
        // The list must exist before initData, because createAdapter binds it.
        list = new ArrayList<ProductItem>();

        param = new RequestParam();
        param.setMethod("getProductList");
        param.setId(item.getId());
        param.setType(item.getType());
        param.setTitle(item.getName());
        // Sort is fixed at time order, and nothing in this class changes it later.
        param.setSort(ProductListSortComponent.sort_type_time);

        // initView runs before initData, because initData uses gridView, which initView takes from
        // pageGridView.
        initView();
        initData();

        showProgress();
        startThread();
    }

    private void initView() {
        if (!TextUtils.isEmpty(item.getName())) {
            setTitle(item.getName());
        } else {
            setTitle(R.string.productlist_title);
        }

        pageGridView = (PageGridView) findViewById(R.id.pull_refresh_gridview);
        pageGridView.setOnLoadListener(onLoadMoreListener);
        gridView = pageGridView.getGridView();

        txtNull = (TextView) findViewById(R.id.txt_null);

        themeComp = new ThemeComponent(this);
        // 顶部视图在商品之上
        pageGridView.addTopView(topView(themeComp));
    }

    private void initData() {
        gridView.setNumColumns(2);
        gridView.setAdapter(createAdapter());
    }

    protected int layoutId() {
        return R.layout.activity_theme_productlist;
    }

    /** 商品之上的视图：主题内容 */
    protected View topView(ThemeComponent themeComp) {
        return themeComp.getView();
    }

    /** 绑定list的适配器 */
    protected BaseAdapter createAdapter() {
        adapter = new ProductListAdapter(this, true, item.getName());
        adapter.setList(list);
        return adapter;
    }

    /** list增加后刷新 */
    protected void showList() {
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void startThread() {
        param.setPage(currentPage);
        jsonObject = RequestJSONObject.getListToPage(this, param);
        String url = AppConstant.getPostUrl();
        OkHttpUtils.post().url(url).addParams("para", jsonObject.toString()).build().execute(new
                GenericsCallback<ProductGsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showLoadResult(getString(R.string.msg_network_error));
                    }

                    @Override
                    public void onResponse(ProductGsonResult result, int id) {
                        try {
                            LoginUtils.checkOpr(ThemeProductListActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                ProductPage page = result.getPage();
                                int totalSize = page.getDatas().getTotalSize();
                                // Ceiling of totalSize divided by page size: 41 items at a size of
                                // 20 give (41 + 19) / 20 = 3 pages.
                                totalPage = (totalSize + param.getSize() - 1) / param.getSize();

                                // 主题只取第一次成功的回应
                                if (theme == null) {
                                    theme = page.getTheme();
                                    themeComp.initView(theme);
                                }

                                List<ProductItem> items = page.getDatas().getItems();
                                // A non-empty page advances currentPage, so the next load-more
                                // asks for the following page. An empty page only turns load-more
                                // off.
                                if (items != null && items.size() > 0) {
                                    currentPage++;
                                    list.addAll(items);
                                    showList();
                                    // With 3 pages, currentPage is 4 after page 3 arrives, so
                                    // load-more is disabled.
                                    pageGridView.setCanLoadMore(currentPage <= totalPage);
                                } else {
                                    pageGridView.setCanLoadMore(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The message is always empty, so when the list is empty txtNull keeps
                            // its own text, including after a response with no page data.
                            showLoadResult("");
                        }
                    }
                });
    }

    private void showLoadResult(String content) {
        dismissProgress();
        // Only load-more is closed here; this grid sets up no refresh listener.
        pageGridView.onLoadMoreComplete();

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

    private PageGridView.OnLoadMoreListener onLoadMoreListener = new PageGridView
            .OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Unlike the first request, no progress dialog is shown here.
            startThread();
        }
    };

    @Override
    public void onDestroy() {
        // Bitmaps held by the grid's items are recycled before the base class tears down.
        BitmapRecycle.recycleBitmap2ProductList(gridView, list);
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {

    }
}
