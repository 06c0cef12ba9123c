/*
 * Runs the search screen for goods or stores: typing sends autocomplete requests to the server,
 * while an empty box shows a tag cloud of past searches for the current type. Past searches live
 * in two lists loaded from SharedPreferences as newline-separated strings. A submitted keyword is
 * moved to the front of its list, which is capped at 10 entries, and both lists are written back
 * when the activity is destroyed. Submitting a keyword opens the goods or store result screen and
 * then finishes this activity. A popup switches the search type by sending a message to the
 * handler.
 */
package com.lorletia.iflashbuy.activity.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.lorletia.iflashbuy.activity.BaseActivity;
import com.lorletia.iflashbuy.adapter.search.SearchAutoAdapter;
import com.lorletia.iflashbuy.constants.AppConstant;
import com.lorletia.iflashbuy.entity.Item;
import com.lorletia.iflashbuy.entity.common.GsonResult;
import com.lorletia.iflashbuy.http.NetworkState;
import com.lorletia.iflashbuy.request.RequestJSONObject;
import com.lorletia.iflashbuy.request.RequestParam;
import com.lorletia.iflashbuy.utils.IntentUtils;
import com.lorletia.iflashbuy.utils.JsonGenericsSerializator;
import com.lorletia.iflashbuy.utils.LoginUtils;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.widget.popupwindow.SearchPopupwindow;
import com.lorletia.module.flashbuy.R;
import com.djb.library.log.KLog;
import com.djb.library.network.OkHttpUtils;
import com.djb.library.network.callback.GenericsCallback;
import com.djb.library.utils.DialogHelp;
import com.djb.library.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 搜索Activity
 *
 */
public class SearchActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log tag for the android.util.Log calls in search and onActivityResult.
     */
    private static final String tag = "SearchActivity";

    /**
     * 输入框显示的文本
     */
    public static final String key = "key";
    /**
     * 结果类型
     */
    public static final String type = "type";
    /**
     * 自动补全关键字
     */
    private final int AutoKeyWord = 4;

    /**
     * 历史记录
     */
    private final int PageHistory = 5;

    /**
     * Separator between entries in the stored history strings; SaveSearchHistory appends it after
     * every entry and initHistoryData splits on it.
     */
    public static final String SPLIT = "\n";

    /**
     * Records which list lv_search_result shows, AutoKeyWord or PageHistory, so onItemClick knows
     * which collection a position refers to; initHistoryAdapter resets it to PageHistory and a
     * non-empty autocomplete response sets it to AutoKeyWord.
     */
    private int shownList = PageHistory;
    //搜索历史记录类型
    public static final String SearchHistory = "SearchHistory";
    //商品搜索历史记录
    public static final String SearchGoodsHistory = "SearchGoodsHistory";
    //店铺搜索历史记录
    public static final String SearchStoreHistory = "SearchStoreHistory";

    // 搜索类型(商品/店铺)title的点击按钮
    private Button btn_search_title;
    // 清除输入内容按钮
    private Button btn_clear;
    // 清空历史记录按钮
    private LinearLayout btn_clear_record;
    // 取消/搜索 按钮
    private TextView btn_search_cancel;
    // 搜索框
    private EditText edt_search_content;
    private TextView txt_msg_no_result;
    // 自动补全显示结果
    private ListView lv_search_result;
    // 历史记录
    private TagContainerLayout lv_search_history;
    // 自动补全History切换
    private RelativeLayout mSearchHistoryLayout;
    // 自动补全清空切换
    private RelativeLayout mClearLayout;

    /**
     * Holds the history entry picked from the tag cloud before it is passed to search.
     */
    public String keyword = "";
    // 是否需要请求接口
    private boolean isInput = true;

    // 商品历史记录集合
    private ArrayList<String> mGoodsHistory;
    // 店铺历史记录集合
    private ArrayList<String> mStoreHistory;
    // 自动补全等参数对象
    private RequestParam param;
    // 自动补全Json参数对象
    private JSONObject jsonObject;
    // 当前的搜索类型
    private int currentType = AppConstant.GOODS;
    // 自动补全结果
    private ArrayList<Item> listAuto = new ArrayList<Item>();
    // 自动补全适配器
    private SearchAutoAdapter autoAdapter;
    private Context context;

    /**
     * Handles the type-selection message: obj carries the new type as text, which is parsed and
     * used to redraw the history tags and hint for that type.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case R.id.search_title_select:
                    // An obj whose text is not an integer makes parseInt throw here.
                    currentType = Integer.parseInt(msg.obj.toString());
                    initHistoryAdapter(currentType);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initContentView() {
        // Kept for the SharedPreferences, dialog, adapter and request calls in the other methods.
        context = this;
        hasSuspendShopCar = false;
        // Inflated with no parent, so the base class receives a detached root view.
        return LayoutInflater.from(this).inflate(R.layout.activity_search, null, false);
    }

    @Override
    public void handlerCreate() {
        initView();
    }

    /**
     * Finds the views and attaches their listeners; every view that initHistoryAdapter touches is
     * assigned before setTitle runs, because setTitle ends by loading history and drawing it.
     */
    private void initView() {
        btn_search_title = (Button) findViewById(R.id.btn_search_title);
        btn_search_title.setOnClickListener(this);
        btn_search_cancel = (TextView) findViewById(R.id.btn_search_cancel);
        btn_search_cancel.setOnClickListener(this);
        // 清除按钮布局，点击还原默认值;
        btn_clear = (Button) findViewById(R.id.btn_content_clear);
        btn_clear.setOnClickListener(this);
        // 搜索框
        edt_search_content = (EditText) findViewById(R.id.edt_search_content);
        // 搜索历史提示语
        txt_msg_no_result = (TextView) findViewById(R.id.txt_msg_no_result);
        // The text watcher is attached before setTitle pre-fills the box, so a pre-filled key also
        // fires an autocomplete request.
        setEditerListent();
        setEditerActionListent();
        // 搜索自动补全结果显示
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        lv_search_result.setOnItemClickListener(this);
        // 搜索历史记录
        lv_search_history = (TagContainerLayout) findViewById(R.id.lv_search_history);
        // 搜索自动补全
        mSearchHistoryLayout = (RelativeLayout) findViewById(R.id.search_history_layout);
        // 清空自动补全
        mClearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
        btn_clear_record = (LinearLayout) findViewById(R.id.btn_clear_search_result); // 清空历史记录
        btn_clear_record.setOnClickListener(this);
        setTitle();
        // Created before any autocomplete response can arrive; onResponse fills it and attaches it
        // to lv_search_result.
        autoAdapter = new SearchAutoAdapter(context, true);
        lv_search_history.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (currentType == AppConstant.GOODS) {
                    // Tag positions match the list index because initHistoryAdapter sets the tags
                    // straight from mGoodsHistory or mStoreHistory for the same currentType.
                    keyword = mGoodsHistory.get(position);
                } else if (currentType == AppConstant.STORE) {
                    keyword = mStoreHistory.get(position);
                }
                // isInput stays false while search runs, so afterTextChanged does not post an
                // autocomplete request during that call; it is restored to true afterwards.
                isInput = false;
                search(keyword);
                isInput = true;
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }
        });
    }

    private void setTitle() {
        // Reads the "type" and "key" extras, the same strings as the public constants type and
        // key; any type other than GOODS gets the store title.
        currentType = getIntent().getExtras().getInt("type");
        String value = getIntent().getStringExtra("key");
        if (currentType == AppConstant.GOODS) {
            btn_search_title.setText(getString(R.string.goods));
        } else {
            btn_search_title.setText(getString(R.string.store));
        }
        if (value != null && !"".equals(value)) {
            edt_search_content.setText(value);
            // Puts the cursor after the pre-filled text.
            Selection.setSelection(edt_search_content.getText(), value.length());
        }
        // History is loaded only after currentType is known, so the first draw shows the list and
        // hint for the right type.
        initHistoryData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_search_cancel:
                // The cancel button doubles as the search button: an empty box closes the screen,
                // otherwise the trimmed text is searched; input of only spaces is not empty here
                // but trims to "", which search ignores, so nothing happens.
                if (TextUtils.isEmpty(edt_search_content.getText().toString())) {
                    finish();
                } else {
                    search(edt_search_content.getText().toString().trim());
                }
                break;
            // Title,分类搜索
            case R.id.btn_search_title:
                showSearchWindow(v);
                break;
            // 清除搜索内容
            case R.id.btn_content_clear:
                edt_search_content.setText("");
                // Whatever hint is set here is replaced by initHistoryAdapter on the next line,
                // which picks the hint from currentType.
                if (currentType == 0)
                    edt_search_content.setHint(getString(R.string.edt_search_goods));
                else
                    edt_search_content.setHint(getString(R.string.edt_search_store));
                // Redraws the history view and hides the autocomplete list after the box is
                // cleared.
                initHistoryAdapter(currentType);
                btn_search_cancel.setText(getString(R.string.Cancel));
                break;
            // 清空搜索历史
            case R.id.btn_clear_search_result:
                // Asks for confirmation before clearing; the second listener only dismisses the
                // dialog.
                DialogHelp.showDialog(context, context.getResources().getString(R.string.msg_clear),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears only the current type in preferences, then reloads both
                                // in-memory lists from preferences, so the cleared type becomes
                                // empty and the other keeps its stored entries.
                                clearSearchHistory();
                                initHistoryData();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 按关键字搜索
     *
     * @param key
     */
    private void search(String key) {
        // Empty input is ignored entirely; for any non-empty key the activity finishes, while the
        // history update and the navigation happen only when the network check passes.
        if (!TextUtils.isEmpty(key)) {
            Log.i(tag, "search method key:" + key);
            // The record is added in memory only and reaches preferences when onDestroy calls
            // SaveSearchHistory.
            if (NetworkState.isNetworkAvailable(this, true)) { // 检查网络连接
                addSearchRecord(currentType, key);
                initHistoryAdapter(currentType);
                if (currentType == AppConstant.GOODS) {
                    IntentUtils.go2SearchGoodsRusult(this, currentType, key);
                } else {
                    IntentUtils.go2SearchStoreRusult(this, currentType, key);
                }
            }
            // Finishing here triggers onDestroy, which persists the record just added.
            finish();
        }
    }

    /**
     * 添加一条搜索记录
     *
     * @param type
     * @param key
     */
    private void addSearchRecord(int type, String key) {
        // Keeps each list most-recent-first without duplicates; any type other than GOODS goes to
        // the store list.
        if (key != null && !"".equals(key)) {
            if (type == AppConstant.GOODS) {
                // An existing key is moved rather than duplicated, e.g. [a, b, c] with key b
                // becomes [a, c] and then [b, a, c], and the size does not change.
                if (mGoodsHistory.contains(key)) {
                    int position = mGoodsHistory.indexOf(key);
                    mGoodsHistory.remove(position);
                } else if (mGoodsHistory.size() >= 10) {
                    // A new key on a full list of 10 drops the oldest (last) entry first, so the
                    // list stays at 10 after the insert.
                    mGoodsHistory.remove(mGoodsHistory.size() - 1);
                }
                // Index 0 is the newest search, which is also the first tag shown.
                mGoodsHistory.add(0, key);
            } else {
                if (mStoreHistory.contains(key)) {
                    int position = mStoreHistory.indexOf(key);
                    mStoreHistory.remove(position);
                } else if (mStoreHistory.size() >= 10) {
                    mStoreHistory.remove(mStoreHistory.size() - 1);
                }
                mStoreHistory.add(0, key);
            }
        }
    }

    /**
     * 初始化搜索历史
     */
    private void initHistoryData() {
        // Both lists are rebuilt from scratch, replacing any in-memory entries not yet saved.
        mGoodsHistory = new ArrayList<>();
        mStoreHistory = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE);
        String goodsHistory = preferences.getString(SearchGoodsHistory, "");
        // A missing or empty stored value leaves the list empty.
        if (!TextUtils.isEmpty(goodsHistory)) {
            // Saved strings end with a trailing separator; split drops trailing empty strings,
            // e.g. "b\na\n" gives [b, a].
            String[] goods = goodsHistory.split(SPLIT);
            if (goods != null && goods.length > 0) {
                for (int i = 0; i < goods.length; i++) {
                    KLog.e("[" + goods[i] + "]");
                    // Blank pieces from consecutive separators are skipped, so empty tags never
                    // appear.
                    if (!StringUtils.isEmpty(goods[i]))
                        mGoodsHistory.add(goods[i]);
                }

            }
        }
        String storeHistory = preferences.getString(SearchStoreHistory, "");
        if (!TextUtils.isEmpty(storeHistory)) {
            String[] store = storeHistory.split(SPLIT);
            if (store != null && store.length > 0) {
                for (int i = 0; i < store.length; i++) {
                    if (!StringUtils.isEmpty(store[i]))
                        mStoreHistory.add(store[i]);
                }
            }
        }
        initHistoryAdapter(currentType);
    }

    /**
     * 保存搜索记录
     */
    private void SaveSearchHistory() {
        // Builds each string as entry plus separator, e.g. [b, a] becomes "b\na\n", skipping empty
        // entries.
        String goodsHistory = "";
        for (int i = 0; i < mGoodsHistory.size(); i++) {
            if (!StringUtils.isEmpty(mGoodsHistory.get(i)))
                goodsHistory += mGoodsHistory.get(i) + SPLIT;
        }
        String storeHistory = "";
        for (int i = 0; i < mStoreHistory.size(); i++) {
            if (!StringUtils.isEmpty(mStoreHistory.get(i)))
                storeHistory += mStoreHistory.get(i) + SPLIT;
        }
        SharedPreferences preferences = context.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        KLog.e("SaveSearchHistory method,goodsHistory:" + mGoodsHistory + "-" + mGoodsHistory.size());
        KLog.e("SaveSearchHistory method,storeHistory:" + mStoreHistory + "-" + mStoreHistory.size());
        editor.putString(SearchGoodsHistory, goodsHistory);
        editor.putString(SearchStoreHistory, storeHistory);
        // commit writes synchronously, so the data is stored before onDestroy continues.
        editor.commit();
    }

    /**
     * 删除搜索历史
     */
    private void clearSearchHistory() {
        SharedPreferences preferences = context.getSharedPreferences(SearchHistory, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the history of the current type is cleared; the caller reloads the lists
        // afterwards.
        if (currentType == AppConstant.GOODS) {
            editor.putString(SearchGoodsHistory, "");
        } else {
            editor.putString(SearchStoreHistory, "");
        }
        editor.commit();
        // Hides the clear control at once; the following initHistoryData redraw also hides it,
        // because the cleared list is empty.
        mClearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Saves before super.onDestroy so the lists from this session are persisted whenever the
        // activity is torn down.
        SaveSearchHistory();
        super.onDestroy();
    }

    @Override
    protected void customOnClick(View v) {
    }

    /**
     * 关键字改变监听，切换清空图标默认显示
     */
    private void setEditerListent() {
        // Switches the cancel button label between cancel and search, toggles the clear button as
        // the text goes empty or non-empty, and requests autocomplete on every non-empty change.
        edt_search_content.addTextChangedListener(new TextWatcher() {

            // Keeps the CharSequence given to beforeTextChanged, which afterTextChanged checks
            // together with the current text before showing history again.
            private CharSequence textBefore;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edt_search_content.getText().toString())) {
                    btn_search_cancel.setText(getString(R.string.Cancel));
                    btn_clear.setVisibility(View.GONE);
                } else {
                    btn_search_cancel.setText(getString(R.string.button_search));
                    btn_clear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                textBefore = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = edt_search_content.getText().toString();
                // Posts one autocomplete request for each edit while isInput is true; an empty box
                // sends none.
                if (isInput && !TextUtils.isEmpty(key)) {
                    doPostSearch(key, "autoKeyword", AutoKeyWord, false);
                }
                // When both textBefore and the current text are empty, the autocomplete list is
                // replaced by the history view.
                if (textBefore.length() == 0 && "".equals(key)) {
                    initHistoryAdapter(currentType);
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses trimmed text, so input of only spaces keeps the cancel label.
        if (edt_search_content.getText().toString().trim().length() > 0) {
            btn_search_cancel.setText(getString(R.string.button_search));
            btn_clear.setVisibility(View.VISIBLE);
        } else {
            btn_search_cancel.setText(getString(R.string.Cancel));
            btn_clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Post请求
     *
     * @param key
     * @param method
     * @param pageType
     * @param isShow
     */
    protected void doPostSearch(String key, String method, int pageType, boolean isShow) {
        // A fresh request object for each call, always asking for page 1 of the given method
        // filtered by the current type.
        param = new RequestParam();
        param.setMethod(method);
        param.setType(String.valueOf(currentType));
        param.setPage(1);
        // Stored in a field because startThread reads jsonObject; setParams must add the keyword
        // before startThread is called.
        jsonObject = RequestJSONObject.getListToPage(context, param);
        setParams(jsonObject, key);
        startThread();
    }

    // 接口请求，返回数据
    private void startThread() {
        Map<String, String> pk = new HashMap<String, String>();
        pk.put("para", jsonObject.toString());
        String url = AppConstant.getPostUrl();
        // Posts the whole JSON as a single "para" form field; failures only show a network error
        // toast.
        OkHttpUtils.post()
                .url(url)
                .addParams("para", jsonObject.toString())
                .build()
                .execute(new GenericsCallback<GsonResult>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(SearchActivity.this, R.string.msg_network_error);
                    }

                    @Override
                    public void onResponse(GsonResult response, int id) {
                        try {
                            // The login check runs on every response before the data is used.
                            LoginUtils.checkOpr(SearchActivity.this, response, true);
                            // Results are applied only if the box is still non-empty when the
                            // response arrives, so a late reply after clearing does not replace
                            // the history view.
                            if (response != null && response.getPage() != null && response.getPage().getDatas() != null
                                    && !TextUtils.isEmpty(edt_search_content.getText().toString())) {
                                // 自动补全结果
                                List<Item> items = response.getPage().getDatas().getItems();
                                // An empty item list leaves whatever view is currently shown
                                // unchanged.
                                if (null != items && items.size() > 0) {
                                    txt_msg_no_result.setVisibility(View.GONE);
                                    lv_search_result.setVisibility(View.VISIBLE);
                                    mSearchHistoryLayout.setVisibility(View.GONE);
                                    // Marks the autocomplete list as shown so onItemClick reads
                                    // positions from listAuto.
                                    shownList = AutoKeyWord;
                                    // Items are copied into listAuto, which the adapter and
                                    // onItemClick both read.
                                    listAuto.clear();
                                    listAuto.addAll(items);
                                    autoAdapter.setList(listAuto);
                                    lv_search_result.setAdapter(autoAdapter);
                                    autoAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 参数设置
     *
     * @param obj
     * @param key
     */
    private void setParams(JSONObject obj, String key) {
        try {
            // The keyword is URL-encoded before being put into the JSON, e.g. "a b" becomes "a+b";
            // if encoding throws, the exception is dropped and the request goes out without a
            // keyword.
            obj.put("keyword", URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
        }
    }

    /**
     * 搜索 点击事件
     */
    private void setEditerActionListent() {
        edt_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME Done action submits; other editor actions are ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideSoftInput();
                    // 查询
                    String key = edt_search_content.getText().toString().trim();
                    search(key);
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Acts only when the window's soft input mode equals SOFT_INPUT_STATE_VISIBLE exactly;
        // other modes are left as they are.
        if (lp.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(tag, " into onActivityResult");
    }

    public void initHistoryAdapter(int type) {
        // Marks the history list as shown and draws the tags and hint for the given type; any type
        // other than GOODS shows store history.
        shownList = PageHistory;
        if (type == AppConstant.GOODS) {
            lv_search_history.setTags(mGoodsHistory);
            edt_search_content.setHint(R.string.edt_search_goods);
        } else {
            lv_search_history.setTags(mStoreHistory);
            edt_search_content.setHint(R.string.edt_search_store);
        }

        // An empty list for the current type shows the matching "no record" message and hides the
        // clear control; otherwise the control is shown and the message hidden.
        if (mGoodsHistory.size() == 0 && type == AppConstant.GOODS) {
            txt_msg_no_result.setVisibility(View.VISIBLE);
            txt_msg_no_result.setText(R.string.tv_no_search_goods_record);
            mClearLayout.setVisibility(View.GONE);
        } else if (mStoreHistory.size() == 0 && type == AppConstant.STORE) {
            txt_msg_no_result.setVisibility(View.VISIBLE);
            mClearLayout.setVisibility(View.GONE);
            txt_msg_no_result.setText(R.string.tv_no_search_store_record);
        } else {
            mClearLayout.setVisibility(View.VISIBLE);
            txt_msg_no_result.setVisibility(View.GONE);
        }
        // Always hides autocomplete results, so callers can use this to return from autocomplete
        // to history.
        lv_search_result.setVisibility(View.GONE);
        mSearchHistoryLayout.setVisibility(View.VISIBLE);
    }


    /**
     * btn_search_title，分类搜索弹框
     *
     * @param anchor
     */
    private void showSearchWindow(View anchor) {
        // The handler passed in is the one that switches currentType on R.id.search_title_select
        // messages; the title button is passed to the popup alongside the anchor.
        SearchPopupwindow popup = new SearchPopupwindow(SearchActivity.this,
                handler, btn_search_title);
        popup.initPopuptWindow(anchor);

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // 自动补全结果点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        String key = "";
        // The position must match the list currently on screen, and shownList records which one
        // that is.
        if (shownList == AutoKeyWord) {
            // Autocomplete entries search by the keyword field of the tapped Item.
            key = listAuto.get(position).getKeyword();
        } else {
            if (currentType == AppConstant.GOODS) {
                key = mGoodsHistory.get(position);
            } else if (currentType == AppConstant.STORE) {
                key = mStoreHistory.get(position);
            }
        }

        // A key left as "" when currentType matches neither type is ignored by search.
        isInput = false;
        search(key);
        isInput = true;
    }
}
