/*
 * Shows a paged list of theme entries fetched with the "getThemes" request. onCreate sets up the
 * list, its footer and scroll listener, then initData replays any page saved in the sale file
 * cache and starts a background DataThread for page 1. Replies arrive as messages in
 * handleMessage, which merges their items into the shared list, updates pageTotal and advances
 * currentPage. Scrolling triggers callBack, which asks for the next page while currentPage is
 * within pageTotal, using the footer's visibility to avoid overlapping loads.
 */
package com.lorletia.iflashbuy.activity.sale;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorletia.iflashbuy.adapter.sale.SpecialZoneThemeAdapter;
import com.lorletia.iflashbuy.base.activity.BaseActivity;
import com.lorletia.iflashbuy.base.adapter.ListAdapter;
import com.lorletia.iflashbuy.common.ApplicationUtil;
import com.lorletia.iflashbuy.listener.GridViewAutoLoadListener;
import com.lorletia.iflashbuy.pojo.Data;
import com.lorletia.iflashbuy.pojo.Item;
import com.lorletia.iflashbuy.pojo.JsonRequestParam;
import com.lorletia.iflashbuy.pojo.Page;
import com.lorletia.iflashbuy.utils.DataThread;
import com.lorletia.iflashbuy.utils.async.BitmapRecycle;
import com.lorletia.iflashbuy.utils.cache.DataFileCache;
import com.lorletia.iflashbuy.utils.json.JsonRequest;
import com.lorletia.iflashbuy.widget.SGPageFooterView;
import com.lorletia.module.flashbuy.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class SpecialZoneThemesActivity extends BaseActivity {
    private static final String TAG = SpecialZoneThemesActivity.class.getSimpleName();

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
    private TextView txtNull = null;// 为空时文本提示
    private JSONObject jsonObject = null;// 获取返回的object
    private int currentPage = 1;// 下一次要加载的页号
    private int pageTotal = 0;// 总页数
    private SGPageFooterView loadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularize_themes);
        initView();
        initData();
    }

    private void initView() {
        llytProgress = (LinearLayout) findViewById(R.id.llyt_progress);
        listView = (ListView) findViewById(R.id.lvw_popularize_theme);
        txtNull = (TextView) findViewById(R.id.txt_null);
        // The footer starts hidden. callBack treats a visible footer as "a load is running", and
        // handleMessage hides it again on every reply.
        loadView = new SGPageFooterView(this);
        loadView.setVisibility(View.GONE);
        listView.addFooterView(loadView);
        GridViewAutoLoadListener autoLoadListener = new GridViewAutoLoadListener(callBack);
        listView.setOnScrollListener(autoLoadListener);
        // The adapter holds the same list object that handleMessage later fills, so items added
        // there appear after notifyDataSetChanged.
        adapter = new SpecialZoneThemeAdapter(this);
        adapter.setList(list);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the request for the current page and runs it on a new thread. If the previous thread
     * is still alive the call does nothing, so at most one page request runs at a time and the
     * asked-for type is dropped.
     */
    public void startThread(int type) {
        if (pageThread == null || !pageThread.isAlive()) {
            // The page is set again here because currentPage moves after each successful load; the
            // value set in initData only covers the first request.
            requestParam.setPage(currentPage);
            jsonObject = JsonRequest.getListToPage(this, requestParam);
            // The type given to DataThread is the load type that handleMessage reads from arg1.
            pageThread = new Thread(new DataThread(handler, jsonObject, type));
            pageThread.start();
        }
    }

    private void initData() {
        requestParam = new JsonRequestParam();
        requestParam.setImei(((ApplicationUtil) getApplication()).getImei());
        requestParam.setMethod("getThemes");
        requestParam.setTitle(getString(R.string.preferential_title));
        requestParam.setPage(currentPage);
        dataFileCache = new DataFileCache(DataFileCache.SALE_CACHE_NAME);
        // A cached Page is posted with the cache type before the first-page thread starts. It is
        // queued first, so its items show at once and are then cleared and replaced by the
        // first-page reply.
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
            // Every reply hides the progress bar and footer, whatever its kind.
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
                            // Ceiling division of totalSize by the page size: size 10 and
                            // totalSize 25 give 34 / 10 = 3 pages, and totalSize 0 gives 0.
                            pageTotal = (requestParam.getSize() + totalSize - 1) / requestParam.getSize();
                            ArrayList<Item> pageItems = data.getList();
                            // An empty or null item list leaves currentPage unchanged, so the same
                            // page is requested again on the next scroll.
                            if (pageItems != null && pageItems.size() > 0) {
                                // A "page" reply appends its items and advances. A "first" reply
                                // saves the page to the cache under TAG, replaces the list
                                // (dropping cached items) and advances. A cache reply only
                                // appends, so page 1 is still fetched.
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
                    // The empty-text hint depends only on whether any items are held, not on the
                    // outcome of this reply.
                    if (list.size() > 0) {
                        txtNull.setVisibility(View.GONE);
                    } else {
                        txtNull.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.thread_failed:
                case R.id.thread_exception:
                    // A toast with the message object's text is shown only when earlier items are
                    // still on screen; otherwise only the empty hint is shown.
                    if (list.size() > 0) {
                        txtNull.setVisibility(View.GONE);
                        Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        txtNull.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return false;
    }

    /**
     * Runs when the auto-load listener fires. For example, with pageTotal 3, after pages 1 to 3
     * currentPage is 4 and the footer is removed from the list. Until the first reply pageTotal is
     * 0, so a call before then also removes it. If page 1 never loaded, currentPage is still 1 and
     * the retry is sent as a first load.
     */
    GridViewAutoLoadListener.AutoLoadCallBack callBack = new GridViewAutoLoadListener.AutoLoadCallBack() {

        @Override
        public void execute() {
            if (currentPage <= pageTotal) {
                if (loadView.getVisibility() == View.GONE) {
                    loadView.setVisibility(View.VISIBLE);
                    startThread(currentPage == 1 ? R.id.thread_type_first : R.id.thread_type_page);
                }
            } else {
                listView.removeFooterView(loadView);
            }
        }
    };

    @Override
    protected void recycleBitmap() {
        // Hands both the list view and the backing item list to BitmapRecycle.
        BitmapRecycle.recycleBitmap2SGImageView(listView, list);
    }
}
