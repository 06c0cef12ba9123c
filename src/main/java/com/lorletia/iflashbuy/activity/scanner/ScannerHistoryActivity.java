/*
 * Pages through the scan history from the server into a list inside a pull-to-refresh scroll view.
 * One startThread call serves the first load, each pull and the reload after clearing. It sends
 * currentPage and, only when the reply holds items, appends them and advances the page.
 * showLoadResult ends every request, success or error, by closing the progress and refresh
 * indicators and choosing between the list and the empty text. The right title button opens
 * ClearScannerHistoryComponent, and handleMessage restarts from page one on the refresh message.
 */
package com.lorletia.iflashbuy.activity.scanner;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.scanner.ScannerHistoryAdapter;
import com.lorletia.iflashbuy.component.ClearScannerHistoryComponent;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.SGListView;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshBase;
import com.lorletia.iflashbuy.widget.lib.PullToRefreshScrollView;
import com.lorletia.module.flashbuy.R;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 扫描记录（getScanHistory）：下拉加载下一页，点记录经 DecoderActivity 重新解析，
 * 标题右边按钮清空全部记录。
 */
public class ScannerHistoryActivity extends BaseActivity {

    private PullToRefreshScrollView refreshView;
    private ScrollView scrollView;
    private SGListView listView;
    private TextView txtNull;

    /**
     * The adapter is handed this same instance each time, so appended pages and the clear in
     * handleMessage are what it displays.
     */
    private ArrayList<Item> list = new ArrayList<Item>();
    private ScannerHistoryAdapter adapter;

    private RequestParam param;
    private JSONObject jsonObject;
    /**
     * Next page to request, starting at 1; a failed or empty reply leaves it unchanged, so the
     * next pull asks for the same page again.
     */
    private int currentPage = 1;

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh() {
            startThread();
        }
    };

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_scanner_history, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.txt_scanner_history);
        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.txt_scanner_history_clear);

        refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scanner_history);
        refreshView.setOnRefreshListener(refreshListener);
        // The history layout is added to the scroll view before the lookups below, which only find
        // txt_null and the list once it is in the view tree.
        scrollView = refreshView.getRefreshableView();
        View layt = LayoutInflater.from(this).inflate(R.layout.layt_scanner_history, null);
        scrollView.addView(layt);

        txtNull = (TextView) findViewById(R.id.txt_null);
        listView = (SGListView) findViewById(R.id.lvw_scanner_history);
        listView.setFocusable(false);
        adapter = new ScannerHistoryAdapter(this);
        adapter.setList(list);
        listView.setAdapter(adapter);

        param = new RequestParam();
        param.setMethod("getScanHistory");

        showProgress();
        startThread();
    }

    /**
     * 请求下一页记录
     */
    private void startThread() {
        param.setPage(currentPage);
        // getListToPage builds the request body from param, including the page just set, and it is
        // posted as the single form field "para".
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
                            // checkOpr runs even on a null result; any exception from it or from
                            // reading the page is only logged, and the finally block still ends
                            // the loading state.
                            LoginUtils.checkOpr(ScannerHistoryActivity.this, result, true);
                            if (result != null && result.getPage() != null
                                    && result.getPage().getDatas() != null) {
                                List<Item> items = result.getPage().getDatas().getItems();
                                if (items != null && items.size() > 0) {
                                    // 有数据才翻页
                                    currentPage++;
                                    list.addAll(items);
                                    adapter.setList(list);
                                    adapter.notifyDataSetChanged();
                                } else if (list.size() > 0) {
                                    // An empty page while records are already shown means no more
                                    // records, so it shows as a toast; with no records,
                                    // showLoadResult shows the empty text instead.
                                    ToastUtils.showToast(ScannerHistoryActivity.this, R.string.data_null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // An empty string is passed, so a successful reply never replaces the
                            // empty text; only the network error path supplies a message.
                            showLoadResult("");
                        }
                    }
                });
    }

    /**
     * 结束加载；无记录时显示空视图（有错误时显示错误）
     */
    private void showLoadResult(String content) {
        // Example: a network error on the first load leaves the list empty, so the error goes into
        // txtNull and the clear button hides; the same error after records exist only shows a
        // toast.
        dismissProgress();
        refreshView.onRefreshComplete();
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, content);
            }
            txtNull.setVisibility(View.GONE);
            setButtonRightVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(content)) {
                txtNull.setText(content);
            }
            txtNull.setVisibility(View.VISIBLE);
            setButtonRightVisibility(View.GONE);
        }
    }

    @Override
    protected void onClickTitleRightButton(View v) {
        // The component is given baseHandler; handleMessage below reloads when
        // handler_type_refreshView arrives on it.
        new ClearScannerHistoryComponent(this, baseHandler, null).showPopupWindow(v);
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == R.id.handler_type_refreshView) {
            // 清空后从第一页重新加载
            list.clear();
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            currentPage = 1;
            showProgress();
            startThread();
        }
        return false;
    }

    @Override
    protected void customOnClick(View v) {

    }
}
