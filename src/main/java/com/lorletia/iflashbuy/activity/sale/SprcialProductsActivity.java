/*
 * Shows a paged product list for one fixed category id under a header image, with the same
 * cache-then-network loading as the themes screen. onCreate builds the title bar, toolbar and
 * list, then initData sets up the request and adapter, replays any page cached under TAG, and
 * starts a DataThread for page 1. Replies reach handleMessage, which merges items into the shared
 * list, sets pageTotal and advances currentPage. Scroll callbacks fetch further pages while
 * currentPage is within pageTotal, using the footer's visibility as the "loading" flag. The
 * user-defined toolbar button opens a bundled rules page.
 */
package com.lorletia.iflashbuy.activity.sale;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.sale.PreferentialProductsAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.ListViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGImageView;
import com.lorletia.iflashbuy.widget.SGPageFooterView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SprcialProductsActivity extends BaseActivity {
    private static final String TAG = SprcialProductsActivity.class.getSimpleName();
    // 定义链接服务的页面线程
    private Thread pageThread = null;
    // 定义参数
    private JsonRequestParam requestParam = null;
    // 定义数据缓存
    private DataFileCache dataFileCache = null;
    private Page page = null;// 页面实体
    private ArrayList<Item> list = new ArrayList<Item>();// 根据page取出list
    private ListAdapter adapter = null;// 适配器

    private LinearLayout llytProgress = null;
    private ListView listView = null;
    private SGImageView headerView;
    /**
     * 为空时文本提示
     */
    private TextView txtNull = null;
    /**
     * 获取返回的Object
     */
    private JSONObject jsonObject = null;
    /**
     * 下一次要加载的页号
     */
    private int currentPage = 1;

    /**
     * 总页数
     */
    private int pageTotal = 0;

    private SGPageFooterView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sprcial_products);
        initTitleView();
        initToolbarView();
        // Order matters: initData attaches the adapter to listView, which initView looks up, so
        // initView must run first.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied each time the screen returns to the foreground, so this toolbar button keeps
        // its pressed look here.
        btnPreferential.setBackgroundResource(R.drawable.btn_shenma_press);
    }

    private void initView() {
        // The click listener is cleared, so tapping this button on its own screen does nothing.
        btnPreferential.setOnClickListener(null);
        btnGoback.setVisibility(View.GONE);
        txtTitle.setText(R.string.preferential_title);
        btnUserDefined.setVisibility(View.VISIBLE);
        btnUserDefined.setBackgroundResource(R.drawable.btn_cut_element);
        llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
        listView = (ListView) findViewById(R.id.lvw_preferential_products);
        txtNull = (TextView) findViewById(R.id.txt_null);
        // The header is added as non-selectable. It is hidden when no items are held.
        headerView = (SGImageView) getLayoutInflater().inflate(R.layout.sg_header_imageview, null);
        loadView = new SGPageFooterView(this);
        // Unlike the themes screen, the footer is not hidden at first. A visible footer makes
        // callBack skip loading until the first reply hides it.
        loadView.loadingPageView();
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(loadView);
        ListViewAutoLoadListener autoLoadListener = new ListViewAutoLoadListener(callBack);
        listView.setOnScrollListener(autoLoadListener);
    }

    /**
     * Starts a page request only when no earlier one is alive; otherwise the call and its type are
     * dropped. currentPage is written into the request each time because it moves after every
     * successful load.
     */
    public void startThread(int type) {
        if (pageThread == null || !pageThread.isAlive()) {
            requestParam.setPage(currentPage);
            jsonObject = JsonRequest.getListToPage(this, requestParam);
            pageThread = new Thread(new DataThread(handler, jsonObject, type));
            pageThread.start();
        }
    }

    private void initData() {
        requestParam = new JsonRequestParam();
        requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
        requestParam.setPage(currentPage);
        requestParam.setTitle(getString(R.string.preferential_title));
        requestParam.setId("14-0");
        requestParam.setMethod("getProductList");
        // The adapter shares the list object that handleMessage fills in place.
        adapter = new PreferentialProductsAdapter(SprcialProductsActivity.this, getString(R.string.preferential_title));
        adapter.setList(list);
        listView.setAdapter(adapter);
        dataFileCache = new DataFileCache(DataFileCache.SALE_CACHE_NAME);
        // A cached Page is queued with the cache type before the first-page thread starts. It is
        // handled first and then cleared by the first-page reply.
        Object obj = dataFileCache.openFile(TAG);
        if (obj != null) {
            Message msg = handler.obtainMessage(R.id.thread_finish, obj);
            msg.arg1 = R.id.thread_type_cache;
            msg.sendToTarget();
        }
        // 加载第一页数据
        startThread(R.id.thread_type_first);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            llytProgress.setVisibility(View.GONE);
            loadView.setVisibility(View.GONE);
            switch (msg.what) {
                case R.id.thread_finish:
                    page = (Page) msg.obj;
                    int loadType = msg.arg1;
                    if (page != null) {// 页面数据不为空
                        Data data = page.getDatas();
                        if (data != null) {// 数据不为空
                            int totalSize = data.getTotalSize();
                            // Ceiling division: size 20 with totalSize 41 gives 60 / 20 = 3 pages,
                            // and totalSize 0 gives 0, which stops further loads.
                            pageTotal = (requestParam.getSize() + totalSize - 1) / requestParam.getSize();
                            ArrayList<Item> pageItems = data.getList();
                            // If a reply carries no items, currentPage does not advance, so the
                            // next scroll asks for the same page again.
                            if (pageItems != null && pageItems.size() > 0) {
                                // A "page" reply appends and advances. A "first" reply saves the
                                // page to the cache, replaces the list and advances. A cache reply
                                // only appends, without advancing.
                                if (loadType == R.id.thread_type_page) {
                                    currentPage++;
                                    list.addAll(pageItems);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (loadType == R.id.thread_type_first) {
                                        dataFileCache.saveFile(TAG, page);
                                        currentPage++;
                                        list.clear();
                                        list.addAll(pageItems);
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        list.addAll(pageItems);
                                        adapter.setList(list);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }
                    }
                    // With no items, both the empty hint and the header are hidden or shown
                    // together, so an empty screen shows only the hint.
                    if (list.size() > 0) {
                        txtNull.setVisibility(View.GONE);
                    } else {
                        txtNull.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.thread_failed:
                case R.id.thread_exception:
                    // A toast with the message object's text is shown only when items are already
                    // visible; otherwise the empty state is shown.
                    if (list.size() > 0) {
                        txtNull.setVisibility(View.GONE);
                        Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        txtNull.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while handling a reply is only printed, and the method still returns
            // false.
            e.printStackTrace();
        }
        return false;
    }

    ListViewAutoLoadListener.AutoLoadCallBack callBack = new ListViewAutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            // Loads the next page only if one remains and no load is running, judged by the footer
            // being hidden. A load is sent as "first" while currentPage is still 1, for example
            // after a failed first request. Past the last page the footer is hidden but stays
            // attached to the list.
            if (currentPage <= pageTotal) {
                if (loadView.getVisibility() == View.GONE) {
                    loadView.setVisibility(View.VISIBLE);
                    startThread(currentPage == 1 ? R.id.thread_type_first : R.id.thread_type_page);
                }
            } else {
                loadView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void setbtnUserDefinedClick() {
        // Opens the bundled HTML rules asset through IntentUtils.go2Browser.
        IntentUtils.go2Browser(this, "file:///android_asset/preferential_rule.html");
    }

    @Override
    protected void recycleBitmap() {
        // Hands the list view and backing item list to BitmapRecycle.
        BitmapRecycle.recycleBitmap2SGImageView(listView, list);
    }
}
